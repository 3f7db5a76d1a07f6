/*
 * Enumerates every filter and adjustment parameter, each with a display label and a slider range:
 * minimum, maximum, step and default. FilterItem copies these values when it is built, and
 * FilterLists uses the label for the "None" and entry descriptions. Some parameters come as
 * groups, such as COLORBALANCE with its green and blue siblings, and only the first of each group
 * appears in the adjust list. The values are fixed and are exposed only through getters.
 */
package unnamed;

public enum FilterType {
    /**
     * Arguments are label, minimum, maximum, step and default, in that order.
     */
    FILTER_NONE("None", 0f, 1f, 0.01f, 0f),
    FILTER_LOOKUP("Filter", 0f, 1f, 0.01f, 0f),
    LightLeak("Light Leak", 0f, 1f, 0.01f, 0f),
    Grain("Dust", 0f, 1f, 0.01f, 0f),
    MASKILTER("Lomo", 0f, 1f, 0.01f, 0f),
    Gradient("Gradient", 0f, 1f, 0.01f, 0f),
    ThreeD_Effect("Glitch", 0f, 1f, 0.01f, 0f),
    ColorBlend("Color", 0f, 1f, 0.01f, 0f),
    VIGNETTE("Vignette", 0f, 1f, 0.01f, 0f),
    VIGNETTE_LOW("Vignette Start", 0f, 1f, 0.01f, 0f),
    VIGNETTE_RANGE("Vignette Range", 0f, 1f, 0.01f, 0f),
    /**
     * Exposure runs from -2 to 2 in steps of 0.01, which is 400 steps, and starts at 0.
     */
    EXPOSURE("Exposure", -2f, 2f, 0.01f, 0f),
    BRIGHTNESS("Brightness", -1f, 1f, 0.01f, 0f),
    /**
     * Contrast starts at 1 and cannot go below 0.1.
     */
    CONTRAST("Contrast", 0.1f, 2f, 0.01f, 1f),
    HUE("Hue", -1f, 1f, 0.01f, 0f),
    /**
     * Sharpen and blur use a coarser step of 0.1 over 0 to 10, which is 100 steps.
     */
    SHARPEN("Sharpen", 0f, 10f, 0.1f, 0f),
    BLUR("Blur", 0f, 10f, 0.1f, 0f),
    COLORLEVEL("Levels Dark", 0f, 1f, 0.01f, 0f),
    COLORLEVEL_LIGHT("Levels Light", 0f, 1f, 0.01f, 1f),
    COLORLEVEL_GAMMA("Levels Gamma", 0.1f, 3f, 0.01f, 1f),
    COLORBALANCE("Balance Red", -1f, 1f, 0.01f, 0f),
    COLORBALANCE_GREEN("Balance Green", -1f, 1f, 0.01f, 0f),
    COLORBALANCE_BLUE("Balance Blue", -1f, 1f, 0.01f, 0f),
    WHITEBALNACE("Temperature", -1f, 1f, 0.01f, 0f),
    WHITEBALNACE_TINT("Tint", 0f, 5f, 0.01f, 1f),
    COLORM("Multiply Red", 0f, 2f, 0.01f, 1f),
    COLORM_GREEN("Multiply Green", 0f, 2f, 0.01f, 1f),
    COLORM_BLUE("Multiply Blue", 0f, 2f, 0.01f, 1f),
    HSL("HSL Hue", -1f, 1f, 0.01f, 0f),
    HSL_SATURATION("HSL Saturation", -1f, 1f, 0.01f, 0f),
    HSL_LIGHTNESS("HSL Lightness", -1f, 1f, 0.01f, 0f),
    HSV("HSV Red", -1f, 1f, 0.01f, 0f),
    HSV_GREEN("HSV Green", -1f, 1f, 0.01f, 0f),
    HSV_BLUE("HSV Blue", -1f, 1f, 0.01f, 0f),
    HSV_MAGENTA("HSV Magenta", -1f, 1f, 0.01f, 0f),
    HSV_YELLOW("HSV Yellow", -1f, 1f, 0.01f, 0f),
    HSV_CYAN("HSV Cyan", -1f, 1f, 0.01f, 0f),
    /**
     * Shadow and highlight use whole-number steps over ranges that are not symmetric: -200 to 100,
     * and -100 to 200.
     */
    Shadowhighlight("Shadow", -200f, 100f, 1f, 0f),
    Shadowhighlight_HIGHLIGHT("Highlight", -100f, 200f, 1f, 0f),
    HAZE("Haze", -0.5f, 0.5f, 0.01f, 0f),
    HAZE_SLOPE("Haze Slope", -0.5f, 0.5f, 0.01f, 0f);

    private final String curString;
    private final float minValue, maxValue, stepValue, unit;

    FilterType(String curString, float minValue, float maxValue, float stepValue, float unit) {
        this.curString = curString;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.stepValue = stepValue;
        this.unit = unit;
    }

    public String getCurString() { return curString; }
    public float getMinValue() { return minValue; }
    public float getMaxValue() { return maxValue; }
    public float getStepValue() { return stepValue; }
    public float getUnit() { return unit; }
}
