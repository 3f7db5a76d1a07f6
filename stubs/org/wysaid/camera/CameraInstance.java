// Stand-in for the libCGE camera device wrapper: no camera is opened here; it keeps what it is given.
package org.wysaid.camera;

public class CameraInstance {
    private static final CameraInstance instance=new CameraInstance();
    String focusMode;
    boolean stopped;

    public static CameraInstance getInstance(){
        return instance;
    }

    public void stopCamera(){
        stopped=true;
    }

    public void setFocusMode(String mode){
        focusMode=mode;
    }

    public String getFocusMode(){
        return focusMode;
    }

    public boolean isStopped(){
        return stopped;
    }
}
