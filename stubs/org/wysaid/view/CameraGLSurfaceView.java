// Stand-in for the libCGE GPU camera preview view: no GL rendering here; it sets no renderer.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class CameraGLSurfaceView extends GLSurfaceView {
    public interface OnCreateCallback { void createOver(); }
    public interface TakePictureCallback { void takePictureOK(Bitmap bmp); }
    public interface ReleaseOKCallback { void releaseOK(); }

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
