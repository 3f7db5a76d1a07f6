// Stand-in for the libCGE GPU camera view with frame rendering: no camera or GL here; it keeps what it is given.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import org.wysaid.camera.CameraInstance;

public class CameraGLSurfaceViewWithFrameRender extends CameraGLSurfaceView {
    OnCreateCallback onCreateCallback;
    String filterConfig, flashMode;
    boolean squarePicture, backCamera=true, fitFullView, previewStopped, released;
    Camera.ShutterCallback lastShutter;
    int squareMargin, pictureOrientation, pictureRotation, lastRotation, preferWidth=480, preferHeight=640;
    float focusX=-1, focusY=-1;

    public CameraGLSurfaceViewWithFrameRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxPreviewSize(int w, int h){}
    public void presetRecordingSize(int w, int h){}
    public void presetCameraForward(boolean back){ backCamera=back; }
    public void setFitFullView(boolean fit){ fitFullView=fit; }

    public void setIsSquarePicture(boolean square, int margin){
        squarePicture=square;
        squareMargin=margin;
    }

    public void setOnCreateCallback(OnCreateCallback cb){ onCreateCallback=cb; }

    @Override
    public void onResume() {
        super.onResume();
        previewStopped=false;
        released=false;
        // a real surface is created once the view is laid out
        post(new Runnable() {
            @Override
            public void run() {
                if(onCreateCallback!=null) onCreateCallback.createOver();
            }
        });
    }

    /**
     * In this stub it only records the point and always reports success on the main looper, while
     * libCGE asks the camera to focus and passes on its result.
     */
    public void focusAtPoint(float x, float y, final Camera.AutoFocusCallback cb){
        focusX=x;
        focusY=y;
        if(cb!=null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    cb.onAutoFocus(true, null);
                }
            });
        }
    }

    public CameraInstance cameraInstance(){ return CameraInstance.getInstance(); }
    public void setFilterWithConfig(String config){ filterConfig=config; }

    public void setPreferPictureSize(int w, int h){
        preferWidth=w;
        preferHeight=h;
    }

    public void setFlashLightMode(String mode){ flashMode=mode; }
    public void switchCamera(){ backCamera=!backCamera; }

    public void release(ReleaseOKCallback cb){
        released=true;
        if(cb!=null) cb.releaseOK();
    }

    public void setPictureOriention(int orientation, int rotation){
        pictureOrientation=orientation;
        pictureRotation=rotation;
    }

    public void stopPreview(){ previewStopped=true; }

    /**
     * Returns a blank bitmap of the preferred size, squared to the shorter side when square
     * pictures are set (480x640 gives 480x480), instead of a filtered camera frame as in libCGE.
     */
    public void takePicture(TakePictureCallback cb, Camera.ShutterCallback shutter, String config, float intensity, int rotation){
        lastRotation=rotation;
        lastShutter=shutter;
        if(shutter!=null) shutter.onShutter();
        int w=Math.max(1, preferWidth), h=Math.max(1, preferHeight);
        if(squarePicture) h=w=Math.min(w, h);
        if(cb!=null) cb.takePictureOK(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
    }

    public String getFilterConfig(){ return filterConfig; }
    public String getFlashMode(){ return flashMode; }
    public boolean isSquarePicture(){ return squarePicture; }
    public int getSquareMargin(){ return squareMargin; }
    public boolean isBackCamera(){ return backCamera; }
    public boolean isPreviewStopped(){ return previewStopped; }
    public boolean isReleased(){ return released; }
    public int getPictureOrientation(){ return pictureOrientation; }
    public int getPictureRotation(){ return pictureRotation; }
    public int getLastRotation(){ return lastRotation; }
    public Camera.ShutterCallback getLastShutter(){ return lastShutter; }
    public int getPreferWidth(){ return preferWidth; }
    public int getPreferHeight(){ return preferHeight; }
    public float getFocusX(){ return focusX; }
    public float getFocusY(){ return focusY; }
}
