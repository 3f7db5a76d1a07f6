/*
 * Lock bar laid over content, made of a text line and an Unlock button that asks the hosting
 * BaseActivity to start a purchase. setLockContent fills the text and shows the bar. hideLock
 * hides the bar but keeps the text, while clearLock also empties it. handleActivityResult hides
 * the bar once PurchaseStore reports a purchase.
 */
package galdevio.camera.com.adslib.purchase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import galdevio.camera.com.commonlib.activity.BaseActivity;
import unnamed.PurchaseStore;

public class AppPurchaseView extends FrameLayout {
    public TextView textView;
    public Button button;

    public AppPurchaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box=new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setBackgroundColor(0xCC2C2C2C);
        textView=new TextView(context);
        textView.setTextColor(Color.WHITE);
        box.addView(textView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        button=new Button(context);
        button.setText("Unlock");
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is used only when it is itself a BaseActivity. Any other context,
                // including a wrapper around an activity, leaves the click doing nothing.
                if(getContext() instanceof BaseActivity) {
                    ((BaseActivity) getContext()).purchase();
                }
            }
        });
        box.addView(button);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLockContent(String text){
        textView.setText(text);
        setVisibility(View.VISIBLE);
    }

    public void hideLock(){
        setVisibility(View.GONE);
    }

    public void clearLock(){
        textView.setText("");
        setVisibility(View.GONE);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data){
        // The request and result codes are not read; only PurchaseStore's answer decides whether
        // the bar hides.
        if(PurchaseStore.isPurchased(getContext())) {
            hideLock();
        }
    }

    public void release(){
        // Clears the click handler, so the button no longer calls into the activity.
        button.setOnClickListener(null);
    }
}
