package unnamed;

import org.wysaid.view.CameraGLSurfaceViewWithFrameRender;
import org.wysaid.view.ImageGLSurfaceView;

/**
 * Host contract giving access to the active image and camera views and the current filter group.
 */
public interface ImageFilterHost {
    ImageGLSurfaceView currentGLView();
    CameraGLSurfaceViewWithFrameRender currentCameraView();
    void refreshFilterName();
    FilterGroup currentGroupFilter();
}
