/*
 * Horizontal slider over a float range. setRange and setValue snap the value to the step grid and
 * clamp it to the range. onDraw maps values to x positions between margins the width of the thumb
 * radius, and touch moves invert that mapping and notify the listener. The coloured line runs from
 * the unit value to the current value, so a -1..1 range with unit 0 fills outward from the middle.
 */
package galdevio.camera.com.commonlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.DimenUtil;

public class TwoLineSeekBar extends View {
    public interface SeekChangeListener {
        void onSeekChanged(float progress, float max);
        void onSeekStart(float progress, float max);
        void onSeekStop();
    }

    public float min=0, max=1, step=0.01f, unit=0, value=0;
    public SeekChangeListener listener;
    public Paint trackPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint valuePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint thumbPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
    public int radius;

    public TwoLineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius=DimenUtil.dpToPx(context, 8);
        trackPaint.setColor(Color.GRAY);
        trackPaint.setStrokeWidth(DimenUtil.dpToPx(context, 1));
        valuePaint.setColor(getResources().getColor(R.color.bgcolor));
        valuePaint.setStrokeWidth(DimenUtil.dpToPx(context, 3));
        thumbPaint.setColor(getResources().getColor(R.color.bgcolor));
    }

    public void reset(){
        min=0; max=1; step=0.01f; unit=0; value=0;
        invalidate();
    }

    public void setRange(float min, float max, float step, float unit){
        this.min=min;
        this.max=max;
        this.step=step;
        this.unit=unit;
        // Re-applies the current value, so it is snapped and clamped again for the new range.
        setValue(value);
    }

    public void setValue(float v){
        if(step>0) {
            // Snapping counts from min: with min -1, step 0.25 and v 0.3, round(5.2) = 5 gives -1
            // + 1.25 = 0.25. A step of 0 or less skips snapping.
            v=min+Math.round((v-min)/step)*step;
        }
        value=Math.max(min, Math.min(max, v));
        invalidate();
    }

    public void setOnSeekChangeListener(SeekChangeListener l){
        listener=l;
    }

    public float xOf(float v){
        float w=getWidth()-2*radius;
        // Example: a width of 216 and radius 8 leave w = 200, so in range 0..1 the value 0.25 sits
        // at x = 58. When max <= min, every value sits at the left margin.
        return max>min ? radius+w*(v-min)/(max-min) : radius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y=getHeight()/2f;
        canvas.drawLine(radius, y, getWidth()-radius, y, trackPaint);
        canvas.drawLine(xOf(Math.max(min, Math.min(max, unit))), y, xOf(value), y, valuePaint);
        canvas.drawCircle(xOf(value), y, radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking the drag, and returning true keeps the move
                // events coming. A tap alone does not change the value.
                if(getParent()!=null) getParent().requestDisallowInterceptTouchEvent(true);
                if(listener!=null) listener.onSeekStart(value, max);
                return true;
            case MotionEvent.ACTION_MOVE:
                float w=getWidth()-2*radius;
                // This is the inverse of xOf, then snapped and clamped by setValue. The listener
                // gets the final value and max, not a fraction.
                setValue(w>0 ? min+(event.getX()-radius)/w*(max-min) : min);
                if(listener!=null) listener.onSeekChanged(value, max);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(listener!=null) listener.onSeekStop();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
