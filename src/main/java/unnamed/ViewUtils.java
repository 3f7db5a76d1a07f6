/*
 * Static helpers that show, hide or fade out a view. Showing cancels any running fade first, so
 * that fade's end action cannot hide the view again.
 */
package unnamed;

import android.view.View;

public class ViewUtils {
    public static void showView(View view) {
        view.animate().cancel();
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
    }

    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    public static void fadeOut(View view, long durationMs) {
        view.setAlpha(1f);
        view.animate().alpha(0f).setDuration(durationMs).withEndAction(() -> {
            view.setVisibility(View.GONE);
            // Alpha goes back to 1 after hiding, so a later plain VISIBLE shows the view opaque.
            view.setAlpha(1f);
        });
    }
}
