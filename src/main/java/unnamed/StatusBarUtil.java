package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Helpers that set the status bar colour and switch its light-icons mode on the activity's window.
 */
public class StatusBarUtil {
    public static void setColor(Activity activity, int color){
        // a transparent status bar (content laid out under it) stays transparent
        if((activity.getWindow().getDecorView().getSystemUiVisibility()&View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)==0) {
            setStatusBarColor(activity, color);
        }
    }

    public static void setStatusBarColor(Activity activity, int color){
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setLightMode(Activity activity, boolean light){
        // Only the light-status-bar bit changes; every other visibility flag is kept.
        View decor=activity.getWindow().getDecorView();
        int flags=decor.getSystemUiVisibility();
        if(light) {
            flags|=View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }else{
            flags&=~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
