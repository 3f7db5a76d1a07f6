package unnamed;

import android.graphics.RectF;

/**
 * Accepts the rectangle a grid overlay should be drawn within.
 */
public interface GridDrawable {
    void setDrawBounds(RectF bounds);
}
