/*
 * FilterInfo carrying a single string value, which the no-argument constructor leaves null.
 */
package unnamed;

public class DustFilterInfo extends FilterInfo {
    public String value;

    public DustFilterInfo() {}

    public DustFilterInfo(String value) { this.value = value; }
}
