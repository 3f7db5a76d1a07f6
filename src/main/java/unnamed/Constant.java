/*
 * Process-wide static state: shared bitmaps and filter group, the cached preset list, filter-lock
 * names and settings access. Presets live in the "presets" preferences as one JSON array under
 * "list". presetsFor loads them into the cache, and buildPresetModel and removePreset change the
 * cache and then write all of it back. The camera getters read the same "camera_settings" keys,
 * with the same defaults, that AppConfigsActivity writes.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.obdalix.camera.model.ImagePresetFilterModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Constant {
    public static Bitmap defaultBitmap, thumbBitmap;
    public static FilterGroup config;
    public static ArrayList<ImagePresetFilterModel> presets;
    private static final LinkedHashMap<FilterType, String> locks = new LinkedHashMap<>();
    private static int taps;

    private static SharedPreferences settings(Context ctx) {
        return ctx.getSharedPreferences("camera_settings", Context.MODE_PRIVATE);
    }

    public static int getCameraOrientation(Context ctx) { return settings(ctx).getInt("camera_orientation", 0); }
    public static int getCameraRotation(Context ctx) { return settings(ctx).getInt("camera_rotation", 0); }
    public static int getPictureRotation(Context ctx) { return settings(ctx).getInt("picture_rotation", 0); }
    public static boolean isShutterEnabled(Context ctx) { return settings(ctx).getBoolean("shutter_sound", true); }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    private static SharedPreferences presetPrefs(Context ctx) {
        return ctx.getSharedPreferences("presets", Context.MODE_PRIVATE);
    }

    public static ArrayList<ImagePresetFilterModel> presetsFor(Context ctx) {
        ArrayList<ImagePresetFilterModel> list = new ArrayList<>();
        // Each load starts with a placeholder that has no path and no group; savePresets skips it.
        list.add(new ImagePresetFilterModel(null, null));
        try {
            JSONArray a = new JSONArray(presetPrefs(ctx).getString("list", "[]"));
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                // An entry without a "group" object throws and ends the loop, but the entries read
                // before it stay in the list.
                list.add(new ImagePresetFilterModel(o.optString("path", null), FilterGroup.fromJson(o.getJSONObject("group"))));
            }
        } catch (JSONException e) {
            CrashReporter.report(e);
        }
        presets = list;
        return list;
    }

    private static void savePresets(Context ctx) {
        JSONArray a = new JSONArray();
        try {
            for (ImagePresetFilterModel m : presets) {
                if (m.getCurGroupFilter() == null) continue;
                a.put(new JSONObject().put("path", m.getImagePath()).put("group", m.getCurGroupFilter().toJson()));
            }
        } catch (JSONException e) {
            CrashReporter.report(e);
        }
        presetPrefs(ctx).edit().putString("list", a.toString()).apply();
    }

    public static ImagePresetFilterModel buildPresetModel(Context ctx, FilterGroup group, String path) {
        if (presets == null) presetsFor(ctx);
        // The group is applied onto a fresh FilterGroup, so the preset does not share the caller's
        // group object.
        ImagePresetFilterModel m = new ImagePresetFilterModel(path, new FilterGroup().applyGroup(group));
        // Index 1 puts the newest preset right after the placeholder; in a list of 3 it lands
        // second. An empty list takes it at 0.
        presets.add(Math.min(1, presets.size()), m);
        savePresets(ctx);
        return m;
    }

    public static void removePreset(Context ctx, ImagePresetFilterModel m) {
        if (presets == null) presetsFor(ctx);
        // ImagePresetFilterModel is not a data class, so removal matches this exact instance only.
        presets.remove(m);
        savePresets(ctx);
    }

    public static void applyFilterLock(FilterInfo info, boolean locked) {
        if (locked) {
            // Keeps one name per filter type. Locking a type again replaces its name but keeps its
            // first position in the LinkedHashMap.
            locks.put(info.filterType, info.infoName);
        } else {
            locks.remove(info.filterType);
        }
    }

    public static boolean isPurchased() {
        // Returns true exactly when at least one filter lock is recorded.
        return !locks.isEmpty();
    }

    public static String getNearStrList() {
        // Lock names in the order their types were first locked, separated by ", ", or empty when
        // there are none.
        return String.join(", ", locks.values());
    }

    public static void recordTap() {
        taps++;
    }
}
