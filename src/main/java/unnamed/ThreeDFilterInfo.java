package unnamed;

/**
 * Filter entry that carries the asset path of a 3D or glitch texture.
 */
public class ThreeDFilterInfo extends FilterInfo {
    public String value;

    public ThreeDFilterInfo() {}

    public ThreeDFilterInfo(String value) { this.value = value; }
}
