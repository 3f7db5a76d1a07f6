package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores purchase state, a price string and per-filter view counts in one private
 * SharedPreferences file. Writes use apply, so they return before the data reaches disk.
 */
public class PurchaseStore {
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("purchase_store", Context.MODE_PRIVATE);
    }

    public static void setPurchased(Context ctx, boolean purchased) {
        prefs(ctx).edit().putBoolean("purchased", purchased).apply();
    }

    public static boolean isPurchased(Context ctx) {
        return prefs(ctx).getBoolean("purchased", false);
    }

    public static void setPrice(Context ctx, String price) {
        prefs(ctx).edit().putString("price", price).apply();
    }

    /**
     * The result depends only on the purchase flag; key and type are not read.
     */
    public static boolean isUnlocked(Context ctx, String key, String type) {
        return isPurchased(ctx);
    }

    public static void recordFilterView(Context ctx, String name) {
        // Reads the current count, then stores that count plus one, so the first view stores 1.
        prefs(ctx).edit().putInt("view_" + name, filterViewCount(ctx, name) + 1).apply();
    }

    public static int filterViewCount(Context ctx, String name) {
        return prefs(ctx).getInt("view_" + name, 0);
    }
}
