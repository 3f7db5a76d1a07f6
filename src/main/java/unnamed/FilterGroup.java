/*
 * Holds the whole editable filter state: one FilterItem per FilterType, plus a blend colour and
 * its on/off flag. UI code writes intensities and textures into the items, and applyIntensity
 * re-renders at once. toConfig turns each layer or adjustment that differs from neutral into one
 * config string for the org.wysaid GL views. toJson and fromJson carry the same state through the
 * preset store.
 */
package unnamed;

import android.opengl.GLSurfaceView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.wysaid.view.CameraGLSurfaceViewWithFrameRender;
import org.wysaid.view.ImageGLSurfaceView;

import java.util.EnumMap;

public class FilterGroup {
    /**
     * The constructor fills this for every FilterType, so lookups here never return null.
     */
    private final EnumMap<FilterType, FilterItem> items = new EnumMap<>(FilterType.class);
    private float colorRed, colorGreen, colorBlue;
    private boolean colorBlendEnabled;

    public FilterGroup() {
        for (FilterType t : FilterType.values()) {
            items.put(t, new FilterItem(t));
        }
    }

    public FilterItem getItem(FilterType t) {
        return items.get(t);
    }

    // a picked lookup, leak or dust with no intensity yet gets a visible one
    private void setTexture(FilterType t, String asset, float initial) {
        FilterItem item = items.get(t);
        item.texture = asset;
        // A null asset clears the texture and leaves intensity as it is. Types passed an initial
        // value of 0 keep their current intensity, and blend writes them only once that intensity
        // is above 0.
        if (asset != null && initial > 0 && item.intensity == 0f) {
            item.intensity = initial;
        }
    }

    public void setLookup(String asset) { setTexture(FilterType.FILTER_LOOKUP, asset, 1f); }
    public void setLightLeak(String asset) { setTexture(FilterType.LightLeak, asset, 0.7f); }
    public void setDust(String asset) { setTexture(FilterType.Grain, asset, 0.7f); }
    public void setMask(String asset) { setTexture(FilterType.MASKILTER, asset, 0f); }
    public void setGradient(String asset) { setTexture(FilterType.Gradient, asset, 0f); }
    public void set3D(ThreeDFilterInfo info) { setTexture(FilterType.ThreeD_Effect, info == null ? null : info.value, 0f); }

    public void setColorBlend(float r, float g, float b) {
        colorRed = r;
        colorGreen = g;
        colorBlue = b;
    }

    public void setColorBlendEnabled(boolean enabled) {
        colorBlendEnabled = enabled;
    }

    public FilterGroup applyGroup(FilterGroup other) {
        // A null source leaves this group unchanged. Either way the group returns itself, so a
        // call can be chained onto a fresh FilterGroup, as Constant does.
        if (other == null) return this;
        for (FilterType t : FilterType.values()) {
            items.get(t).copyFrom(other.items.get(t));
        }
        setColorBlend(other.colorRed, other.colorGreen, other.colorBlue);
        colorBlendEnabled = other.colorBlendEnabled;
        return this;
    }

    public void applyIntensity(float v, FilterType t, GLSurfaceView glView) {
        items.get(t).intensity = v;
        // Only the two wysaid view types are redrawn. Any other view, or null, just keeps the new
        // intensity until the next render.
        if (glView instanceof ImageGLSurfaceView) {
            ((ImageGLSurfaceView) glView).setFilterWithConfig(toConfig());
        } else if (glView instanceof CameraGLSurfaceViewWithFrameRender) {
            ((CameraGLSurfaceViewWithFrameRender) glView).setFilterWithConfig(toConfig());
        }
    }

    private float v(FilterType t) {
        return items.get(t).intensity;
    }

    private boolean away(FilterType... types) {
        for (FilterType t : types) {
            // Uses exact float comparison with the item's unit value, so any difference at all
            // counts as changed.
            if (items.get(t).intensity != items.get(t).unit) return true;
        }
        return false;
    }

    private static String f(float x) {
        // Rounds to three decimals: 0.12345 becomes "0.123", and 1 prints as "1.0".
        return Float.toString(Math.round(x * 1000) / 1000f);
    }

    private void blend(StringBuilder sb, FilterType t, String mode) {
        FilterItem item = items.get(t);
        if (item.texture != null && item.intensity > 0) {
            // Intensity is written as a whole percent, so 0.7 becomes 70. A missing texture, or an
            // intensity of 0 or less, writes nothing.
            sb.append("@blend ").append(mode).append(' ').append(item.texture).append(' ')
                    .append(Math.round(item.intensity * 100)).append(' ');
        }
    }

    private void adjust(StringBuilder sb, String method, FilterType... types) {
        if (!away(types)) return;
        sb.append(method);
        // Once any listed type has changed, every listed value is written, unchanged ones
        // included; levels with only gamma changed still writes all three values.
        for (FilterType t : types) sb.append(' ').append(f(v(t)));
        sb.append(' ');
    }

    public String toConfig() {
        // Steps are written in a fixed order, lookup first and haze last. A group with nothing
        // enabled or changed returns an empty string.
        StringBuilder sb = new StringBuilder();
        FilterItem lut = items.get(FilterType.FILTER_LOOKUP);
        // Example: intensity 0.5 writes the texture followed by 50, while 1 or more writes the
        // texture alone.
        if (lut.texture != null && lut.intensity > 0) {
            sb.append("@adjust lut ").append(lut.texture).append(' ');
            // below full strength the step carries the lookup's intensity, as a blend step does
            if (lut.intensity < 1f) sb.append(Math.round(lut.intensity * 100)).append(' ');
        }
        blend(sb, FilterType.LightLeak, "sr");
        blend(sb, FilterType.Grain, "ol");
        blend(sb, FilterType.MASKILTER, "mp");
        blend(sb, FilterType.Gradient, "ol");
        blend(sb, FilterType.ThreeD_Effect, "sr");
        if (colorBlendEnabled && v(FilterType.ColorBlend) > 0) {
            // Written only when enabled and the ColorBlend intensity is above 0: the three colour
            // values to three decimals, a fixed 1, then the intensity as a percent.
            sb.append("@pixblend cl ").append(f(colorRed)).append(' ').append(f(colorGreen)).append(' ')
                    .append(f(colorBlue)).append(" 1 ").append(Math.round(v(FilterType.ColorBlend) * 100)).append(' ');
        }
        if (away(FilterType.VIGNETTE, FilterType.VIGNETTE_LOW, FilterType.VIGNETTE_RANGE)) {
            // an unset start/range follows the vignette strength
            float s = v(FilterType.VIGNETTE);
            // Example: strength 0.5 with start and range untouched gives start 0.7 - 0.3 = 0.4 and
            // range 0.9 - 0.2 = 0.7, written as "@vignette 0.4 0.7". The strength itself is never
            // written.
            float low = away(FilterType.VIGNETTE_LOW) ? v(FilterType.VIGNETTE_LOW) : 0.7f - 0.6f * s;
            float range = away(FilterType.VIGNETTE_RANGE) ? v(FilterType.VIGNETTE_RANGE) : 0.9f - 0.4f * s;
            sb.append("@vignette ").append(f(low)).append(' ').append(f(range)).append(' ');
        }
        adjust(sb, "@adjust exposure", FilterType.EXPOSURE);
        adjust(sb, "@adjust brightness", FilterType.BRIGHTNESS);
        adjust(sb, "@adjust contrast", FilterType.CONTRAST);
        // HUE is written as its own hsl step with zero saturation and lightness, separate from the
        // HSL panel's step below, so both steps can appear.
        if (away(FilterType.HUE)) sb.append("@adjust hsl ").append(f(v(FilterType.HUE))).append(" 0 0 ");
        adjust(sb, "@adjust sharpen", FilterType.SHARPEN);
        adjust(sb, "@adjust blur", FilterType.BLUR);
        adjust(sb, "@adjust level", FilterType.COLORLEVEL, FilterType.COLORLEVEL_LIGHT, FilterType.COLORLEVEL_GAMMA);
        adjust(sb, "@adjust colorbalance", FilterType.COLORBALANCE, FilterType.COLORBALANCE_GREEN, FilterType.COLORBALANCE_BLUE);
        adjust(sb, "@adjust whitebalance", FilterType.WHITEBALNACE, FilterType.WHITEBALNACE_TINT);
        adjust(sb, "@colormul vec", FilterType.COLORM, FilterType.COLORM_GREEN, FilterType.COLORM_BLUE);
        adjust(sb, "@adjust hsl", FilterType.HSL, FilterType.HSL_SATURATION, FilterType.HSL_LIGHTNESS);
        adjust(sb, "@adjust hsv", FilterType.HSV, FilterType.HSV_GREEN, FilterType.HSV_BLUE,
                FilterType.HSV_MAGENTA, FilterType.HSV_YELLOW, FilterType.HSV_CYAN);
        adjust(sb, "@adjust shadowhighlight", FilterType.Shadowhighlight, FilterType.Shadowhighlight_HIGHLIGHT);
        if (away(FilterType.HAZE, FilterType.HAZE_SLOPE)) {
            sb.append("@style haze ").append(f(v(FilterType.HAZE))).append(' ').append(f(v(FilterType.HAZE_SLOPE)))
                    .append(" 1 1 1 ");
        }
        return sb.toString().trim();
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            JSONObject its = new JSONObject();
            for (FilterType t : FilterType.values()) {
                FilterItem item = items.get(t);
                JSONObject j = new JSONObject();
                // Every type is written, neutral or not; the texture is written only when set.
                j.put("intensity", (double) item.intensity);
                if (item.texture != null) j.put("texture", item.texture);
                its.put(t.name(), j);
            }
            o.put("items", its);
            o.put("color", new JSONArray().put((double) colorRed).put((double) colorGreen).put((double) colorBlue));
            o.put("colorEnabled", colorBlendEnabled);
        } catch (JSONException e) {
            // Any JSONException is rethrown unchecked, so callers need no catch.
            throw new IllegalStateException(e);
        }
        return o;
    }

    public static FilterGroup fromJson(JSONObject o) {
        FilterGroup g = new FilterGroup();
        JSONObject its = o.optJSONObject("items");
        if (its != null) {
            for (FilterType t : FilterType.values()) {
                JSONObject j = its.optJSONObject(t.name());
                if (j == null) continue;
                FilterItem item = g.items.get(t);
                // A stored item with no intensity falls back to the item's unit value, and a
                // missing texture reads as null. Types absent from the JSON keep their constructor
                // defaults, and names that match no FilterType are ignored.
                item.intensity = (float) j.optDouble("intensity", item.unit);
                item.texture = j.optString("texture", null);
            }
        }
        JSONArray c = o.optJSONArray("color");
        // A color array shorter than three entries gives NaN for the missing ones, as optDouble
        // does. With no array at all, the colour stays 0, 0, 0.
        if (c != null) g.setColorBlend((float) c.optDouble(0), (float) c.optDouble(1), (float) c.optDouble(2));
        // A missing colorEnabled reads as false.
        g.colorBlendEnabled = o.optBoolean("colorEnabled");
        return g;
    }
}
