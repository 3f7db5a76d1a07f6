/*
 * Compound button: a FrameLayout that inflates a layout holding an image view and a text view,
 * then configures both from XML attributes. Both constructors take an AttributeSet and inflate
 * first, because applyAttributes writes to the child views. The setters change the image, text and
 * text colour afterwards.
 */
package galdevio.camera.com.commonlib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import galdevio.camera.com.commonlib.R;
import unnamed.DimenUtil;

public class ImageTextButton extends FrameLayout{
    public ImageView imageView;
    public TextView textView;
    public final void applyAttributes(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ImageTextButton);

        // A resource id of 0 means unset, so the image and the text resource are applied only when
        // positive.
        final int drawable = a.getResourceId(R.styleable.ImageTextButton_buttonImage, 0);
        final String text = a.getString(R.styleable.ImageTextButton_buttonText);
        final int textResource = a.getResourceId(R.styleable.ImageTextButton_buttonTextResId, 0);
        final int textColor=a.getColor(R.styleable.ImageTextButton_buttonTextColor, Color.BLACK);
        // Read as an integer, defaulting to 12, and later passed to setTextSize, which treats it
        // as sp.
        final float textSize=a.getInteger(R.styleable.ImageTextButton_buttonTextSize, 12);
        // Padding and text height are float dp values, defaulting to 5 and 15, and are converted
        // to pixels. For example, 5 dp at density 2 gives 10 px on every side.
        final float imagePadding=a.getFloat(R.styleable.ImageTextButton_buttonImagePadding, 5);
        int imgPadding=DimenUtil.dpToPx(getContext(), imagePadding);
        imageView.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
        final float textViewHeight= a.getFloat(R.styleable.ImageTextButton_buttonTextViewHeight, 15);
        // Every attribute is copied into a local before recycling, since the TypedArray must not
        // be read afterwards.
        a.recycle();
        if(drawable>0){
            imageView.setImageResource(drawable);
        }
        if(textResource>0){
            textView.setText(textResource);
        }
        // A literal buttonText is set after buttonTextResId, so it wins when both are given.
        if(text!=null){
            textView.setText(text);
        }
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);

        // The text view fills the width, and its height is fixed from textViewHeight in place of
        // WRAP_CONTENT.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.height=DimenUtil.dpToPx(getContext(), textViewHeight);
        textView.setLayoutParams(params);
    }

    public ImageView getImageView(){
        return imageView;
    }

    public TextView getTextView(){
        return textView;
    }

    public final void inflateViews(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.button_imagetext, this, true);
        imageView=contentView.findViewById(R.id.imageview);
        textView=contentView.findViewById(R.id.textview);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
        applyAttributes(attrs);
    }

    public ImageTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateViews();
        applyAttributes(attrs);
    }

    public void setButtonBitmap(Bitmap bitmap){
        imageView.setImageBitmap(bitmap);
    }

    public void setButtonBitmapResid(int resid){
        imageView.setImageResource(resid);
    }

    public void setButtonText(String text){
        textView.setText(text);
    }

    public void setButtonTextId(int resourceid){
        textView.setText(resourceid);
    }

    /**
     * colorId is a colour resource id, not a colour value; it is resolved before being applied.
     */
    public void setButtonColorId(int colorId){

        int color = getContext().getResources().getColor(colorId);
        textView.setTextColor(color);
    }
}
