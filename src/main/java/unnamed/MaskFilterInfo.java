package unnamed;

/**
 * Filter entry that carries the asset path of a lomo mask texture.
 */
public class MaskFilterInfo extends FilterInfo {
    public String value;

    public MaskFilterInfo() {}

    public MaskFilterInfo(String value) { this.value = value; }
}
