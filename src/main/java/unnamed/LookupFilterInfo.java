package unnamed;

/**
 * Filter entry that carries the asset path of a colour lookup texture.
 */
public class LookupFilterInfo extends FilterInfo {
    public String value;

    public LookupFilterInfo() {}

    public LookupFilterInfo(String value) { this.value = value; }
}
