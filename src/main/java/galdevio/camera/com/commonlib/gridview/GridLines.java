/*
 * Draws a rule-of-thirds grid: two vertical and two horizontal lines that split the rectangle
 * given to setDrawBounds, in a 1 dp translucent white stroke.
 */
package galdevio.camera.com.commonlib.gridview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DimenUtil;
import unnamed.GridDrawable;

public class GridLines extends View implements GridDrawable{
    public Paint linePaint=new Paint();
    public RectF drawBounds;
    public GridLines(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(DimenUtil.dpToPx(getContext(), 1));
        linePaint.setColor(0x99FFFFFF);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setDrawBounds has been called. For example, bounds with left 0
        // and width 300 give vertical lines at x 100 and 200.
        if(drawBounds!=null) {
            final float w = drawBounds.width() / 3;
            final float h = drawBounds.height() / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(w * i + drawBounds.left, drawBounds.top, w * i + drawBounds.left, drawBounds.bottom, linePaint);
                canvas.drawLine(drawBounds.left, h * i + drawBounds.top, drawBounds.right, h * i + drawBounds.top, linePaint);
            }
        }

    }

    public void setDrawBounds(RectF f){
        // The rectangle is copied, so later changes by the caller do not move the grid; invalidate
        // then triggers a redraw.
        drawBounds=new RectF(f);
        invalidate();
    }

}
