/*
 * Tints an ImageView's image with one colour using SRC_IN, which keeps the image's alpha shape and
 * replaces its colours. The resource variant resolves a colour id first.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

public class ButtonTinter {
    public static void tintButton(ImageView view, int color) {
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void tintButtonFromRes(Context ctx, ImageView view, int colorRes) {
        tintButton(view, ContextCompat.getColor(ctx, colorRes));
    }
}
