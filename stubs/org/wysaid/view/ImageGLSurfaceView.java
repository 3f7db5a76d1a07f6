// Stand-in for the libCGE GPU image filter view: no GL rendering here; it keeps the image and config it is given.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class ImageGLSurfaceView extends GLSurfaceView {
    public enum DisplayMode { DISPLAY_SCALE_TO_FILL, DISPLAY_ASPECT_FILL, DISPLAY_ASPECT_FIT }
    public interface OnSurfaceCreatedCallback { void surfaceCreated(); }
    public interface QueryResultBitmapCallback { void get(Bitmap bmp); }

    Bitmap bitmap;
    String filterConfig;
    DisplayMode displayMode=DisplayMode.DISPLAY_SCALE_TO_FILL;
    OnSurfaceCreatedCallback surfaceCreatedCallback;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bmp){ bitmap=bmp; }
    public void setFilterWithConfig(String config){ filterConfig=config; }
    public void setDisplayMode(DisplayMode mode){ displayMode=mode; }
    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback cb){ surfaceCreatedCallback=cb; }

    @Override
    public void onResume() {
        super.onResume();
        if(surfaceCreatedCallback!=null) surfaceCreatedCallback.surfaceCreated();
    }

    /**
     * Hands back an unfiltered copy of the set bitmap, or null, at once, while libCGE renders the
     * filter config and returns the result.
     */
    public void getResultBitmap(QueryResultBitmapCallback cb){
        cb.get(bitmap==null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false));
    }

    public String getFilterConfig(){ return filterConfig; }
    public Bitmap getBitmap(){ return bitmap; }
    public DisplayMode getDisplayMode(){ return displayMode; }
}
