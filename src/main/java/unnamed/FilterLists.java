/*
 * Builds the filter entry lists for each category. A shared helper puts a "None" entry first and
 * then one entry per asset file. Entries from a given index on are marked as locked, and each
 * locked entry gets a key made from its type name and display name. The adjust list is built
 * separately, with one entry per adjustable type and two of them locked. Each call returns a new
 * list.
 */
package unnamed;

import java.util.ArrayList;

public class FilterLists {
    public static final FilterLists instance = new FilterLists();

    /**
     * Creates the entry subclass that matches a category, given its asset path or null.
     */
    private interface Maker { FilterInfo make(String value); }

    /**
     * Copies the name into both filterName and infoName. A locked entry gets a key such as
     * "FILTER_LOOKUP_Fade".
     */
    private static FilterInfo fill(FilterInfo info, FilterType type, String name, String content, boolean locked) {
        info.filterName = name;
        info.infoName = name;
        info.infoContent = content;
        info.filterType = type;
        if (locked) {
            info.lockType = LockType.LOCK_WATCHADVIDEO;
            info.lockKey = type.name() + "_" + name;
        }
        return info;
    }

    // entry 0 is "none" (no asset); names[i] uses files[i-1]; entries from lockFrom on are locked
    private static ArrayList<FilterInfo> list(Maker maker, FilterType type, String[] names, String[] files, int lockFrom) {
        ArrayList<FilterInfo> l = new ArrayList<>();
        l.add(fill(maker.make(null), type, "None", "No " + type.getCurString(), false));
        for (int i = 0; i < files.length; i++) {
            // The loop runs over files, so names must have at least as many elements. The entry at
            // list index i+1 is locked when i+1 >= lockFrom; with 5 files and lockFrom 4, entries
            // 4 and 5 are locked.
            l.add(fill(maker.make(files[i]), type, names[i], names[i] + " " + type.getCurString(), i + 1 >= lockFrom));
        }
        return l;
    }

    /**
     * Six entries in all: "None" and Warm through Mono are free, while Fade and Vivid are locked.
     */
    public ArrayList<FilterInfo> lookupFilters() {
        return list(LookupFilterInfo::new, FilterType.FILTER_LOOKUP,
                new String[]{"Warm", "Cool", "Mono", "Fade", "Vivid"},
                new String[]{"lookup/lookup_1.png", "lookup/lookup_2.png", "lookup/lookup_3.png",
                        "lookup/lookup_4.png", "lookup/lookup_5.png"}, 4);
    }

    /**
     * Amber and Rose, at indices 3 and 4, are locked.
     */
    public ArrayList<FilterInfo> leakFilters() {
        return list(LightLeakFilterInfo::new, FilterType.LightLeak,
                new String[]{"Sun", "Flare", "Amber", "Rose"},
                new String[]{"leak/leak_1.jpg", "leak/leak_2.jpg", "leak/leak_3.jpg", "leak/leak_4.jpg"}, 3);
    }

    /**
     * With lockFrom 3, only "Old" at index 3 is locked.
     */
    public ArrayList<FilterInfo> dustFilters() {
        return list(DustFilterInfo::new, FilterType.Grain,
                new String[]{"Film", "Scratch", "Old"},
                new String[]{"dust/dust_1.jpg", "dust/dust_2.jpg", "dust/dust_3.jpg"}, 3);
    }

    public ArrayList<FilterInfo> lomoMaskFilters() {
        return list(MaskFilterInfo::new, FilterType.MASKILTER,
                new String[]{"Lomo 1", "Lomo 2", "Lomo 3", "Lomo 4"},
                new String[]{"mask/mask_1.jpg", "mask/mask_2.jpg", "mask/mask_temp1.jpg", "mask/mask_temp3.jpg"}, 3);
    }

    public ArrayList<FilterInfo> gradientFilters() {
        return list(GradientFilterInfo::new, FilterType.Gradient,
                new String[]{"Dusk", "Ocean", "Peach"},
                new String[]{"gradient/gradient_1.jpg", "gradient/gradient_2.jpg", "gradient/gradient_3.jpg"}, 3);
    }

    public ArrayList<FilterInfo> threeDFilters() {
        return list(ThreeDFilterInfo::new, FilterType.ThreeD_Effect,
                new String[]{"Shift", "Split", "Ghost"},
                new String[]{"threed/threed_1.jpg", "threed/threed_2.jpg", "threed/threed_3.jpg"}, 3);
    }

    /**
     * The types and names arrays are parallel, with 15 entries each. The entries use
     * BaseFilterInfo, so they carry no asset path.
     */
    public ArrayList<FilterInfo> adjustTypes() {
        FilterType[] types = {FilterType.EXPOSURE, FilterType.BRIGHTNESS, FilterType.CONTRAST, FilterType.HUE,
                FilterType.SHARPEN, FilterType.BLUR, FilterType.VIGNETTE, FilterType.COLORLEVEL,
                FilterType.COLORBALANCE, FilterType.WHITEBALNACE, FilterType.COLORM, FilterType.HSL,
                FilterType.HSV, FilterType.Shadowhighlight, FilterType.HAZE};
        String[] names = {"Exposure", "Brightness", "Contrast", "Hue", "Sharpen", "Blur", "Vignette", "Levels",
                "Color Balance", "White Balance", "Color Multiply", "HSL", "HSV", "Shadow/Highlight", "Haze"};
        ArrayList<FilterInfo> l = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            // Only the HSV and HAZE entries are locked, and their keys are "HSV_HSV" and
            // "HAZE_Haze".
            boolean locked = types[i] == FilterType.HSV || types[i] == FilterType.HAZE;
            l.add(fill(new BaseFilterInfo(), types[i], names[i], "Adjust " + names[i], locked));
        }
        return l;
    }
}
