/*
 * Converts dp to whole pixels using the display density, rounding to the nearest pixel: 16 dp at
 * density 2.625 gives 42 px.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimenUtil {
    public static int dpToPx(Context context, float dp){
        return Math.round(dp*getDisplayMetrics(context).density);
    }

    public static DisplayMetrics getDisplayMetrics(Context context){
        return context.getResources().getDisplayMetrics();
    }
}
