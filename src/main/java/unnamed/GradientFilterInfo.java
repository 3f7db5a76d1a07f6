/*
 * Filter entry that carries the asset path of a gradient texture.
 */
package unnamed;

public class GradientFilterInfo extends FilterInfo {
    public String value;

    public GradientFilterInfo() {}

    public GradientFilterInfo(String value) { this.value = value; }
}
