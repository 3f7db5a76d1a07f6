/*
 * Touch indicator that jumps to a tap, scales in from double size, and hides itself after a delay.
 * showAt moves the view and starts the animation. It also starts a DelayedMessage thread, passing
 * the main-thread handler, code 100 and the current touchSequence. The handler hides the view only
 * if that number still matches, and hide clears animating so the next tap can start a new cycle.
 */
package galdevio.camera.com.commonlib.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import galdevio.camera.com.commonlib.R;
import unnamed.DimenUtil;
import unnamed.DelayedMessage;

public class AnimationImageView extends AppCompatImageView {
    public Context context=null;
    public AnimationImageView(Context context) {
        super(context);
        this.context=context;
        initView();
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }

    /**
     * True from a started cycle in showAt until hide runs. While it is set, taps only move the
     * view.
     */
    public boolean animating=false;
    /**
     * Incremented once per started cycle, so the handler can tell a stale timeout from the current
     * one.
     */
    public int touchSequence=0;
    public Handler timeoutHandler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==100){
                // A code-100 message with no sequence number hides the view unconditionally.
                if(msg.obj==null){
                    hide();
                }else {
                    int seq = (int) msg.obj;
                    // only hide if no newer touch has restarted the indicator
                    if (touchSequence == seq) {
                        hide();
                    }
                }
            }
        }
    };

    public void initView() {
        // Scales from 2x down to 1x around the view's centre over 200 ms.
        ScaleAnimation showAnimation = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        showAnimation.setDuration(200);
        setShowAnimation(showAnimation);
        Drawable backgroundDrawable=context.getResources().getDrawable(R.drawable.focus_succeed);
        // The bgcolor tint is drawn only over the drawable's existing pixels (SRC_ATOP), so its
        // shape is kept.
        backgroundDrawable.setColorFilter(getResources().getColor(R.color.bgcolor), PorterDuff.Mode.SRC_ATOP);
        setBackground(backgroundDrawable);
        // The same handler is what showAt passes to DelayedMessage. Calling setMainHandler
        // afterwards sends those messages elsewhere instead.
        setMainHandler(timeoutHandler);
    }

    public void hide(){
        animating=false;
        setVisibility(View.INVISIBLE);
    }

    public Animation animation=null;
    public void setShowAnimation(Animation animation){
        this.animation=animation;
    }

    public Handler mainHandler=null;
    public void setMainHandler(Handler mainHandler){
        this.mainHandler=mainHandler;
    }

    public void showAt(MotionEvent event){
        // The indicator is centred on the tap. For example, with size 150 px, a tap at x 200 gives
        // a left margin of 125.
        int size= DimenUtil.dpToPx(getContext(), 60);
        if(getLayoutParams() instanceof FrameLayout.LayoutParams) {
            // In a FrameLayout, fresh params replace the old ones, dropping any gravity. In a
            // ConstraintLayout, the existing params are edited, so constraints survive. Under any
            // other parent the view is not moved.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) event.getX() - size / 2;
            params.topMargin = (int) event.getY() - size / 2;
            params.width = size;
            params.height = size;
            setLayoutParams(params);
        }else if(getLayoutParams() instanceof ConstraintLayout.LayoutParams){
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getLayoutParams();
            params.leftMargin = (int) event.getX() - size / 2;
            params.topMargin = (int) event.getY() - size / 2;
            params.width = size;
            params.height = size;
            setLayoutParams(params);
        }

        // Repositioning happens before this check, so a tap during a cycle moves the indicator
        // without restarting the animation or the timeout.
        if(animating){
            return;
        }
        animating=true;
        touchSequence++;
        setVisibility(View.VISIBLE);
        startAnimation(animation);

        Drawable backgroundDrawable=context.getResources().getDrawable(R.drawable.focus_succeed);
        backgroundDrawable.setColorFilter(getResources().getColor(R.color.bgcolor), PorterDuff.Mode.SRC_ATOP);
        setBackground(backgroundDrawable);

        // The timeout carries the new sequence number, so only the latest cycle's message can hide
        // the view.
        new Thread(new DelayedMessage(mainHandler, 100, 1000, touchSequence)).start();
    }

}
