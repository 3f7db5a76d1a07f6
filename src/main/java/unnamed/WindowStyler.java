/*
 * Lets an activity draw its content behind a transparent status bar. It adds the layout-fullscreen
 * and layout-stable flags to whatever system UI flags the decor view already has.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

public class WindowStyler {
    public static void applyTransparentStatusBar(Activity activity){
        Window window=activity.getWindow();
        View decor=window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
