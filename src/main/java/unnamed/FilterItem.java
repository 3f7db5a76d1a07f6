/*
 * Mutable slider state for one filter type, with its range, step, current intensity and an
 * optional texture path.
 */
package unnamed;

public class FilterItem {
    public float intensity, minValue, maxValue, stepValue, unit;
    public String texture;

    public FilterItem(FilterType t) {
        minValue = t.getMinValue();
        maxValue = t.getMaxValue();
        stepValue = t.getStepValue();
        unit = t.getUnit();
        // A new item starts at the type's default value, for example 1 for CONTRAST.
        intensity = unit;
    }

    /**
     * Copies every field, texture included, so the two items hold the same state afterwards.
     */
    public void copyFrom(FilterItem o) {
        intensity = o.intensity;
        minValue = o.minValue;
        maxValue = o.maxValue;
        stepValue = o.stepValue;
        unit = o.unit;
        texture = o.texture;
    }
}
