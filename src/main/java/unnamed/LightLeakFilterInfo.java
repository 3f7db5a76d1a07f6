package unnamed;

/**
 * Filter entry that carries the asset path of a light-leak texture.
 */
public class LightLeakFilterInfo extends FilterInfo {
    public String value;

    public LightLeakFilterInfo() {}

    public LightLeakFilterInfo(String value) { this.value = value; }
}
