/*
 * Filter info that carries an RGB blend colour fixed at construction, plus a flag held in the
 * public field value.
 */
package unnamed;

public class ColorBlendFilterInfo extends FilterInfo {
    public boolean value;
    private final float red, green, blue;

    public ColorBlendFilterInfo(float red, float green, float blue, boolean reversed) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.value = reversed;
    }

    public float getRed() { return red; }
    public float getGreen() { return green; }
    public float getBlue() { return blue; }
    /**
     * Reads the public value field, so writing value changes this result.
     */
    public boolean isReversed() { return value; }
}
