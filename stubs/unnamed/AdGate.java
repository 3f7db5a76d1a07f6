// Stand-in for the ad service's interstitial gate: the ad service is absent, no ad is ever shown.
package unnamed;

import android.app.Activity;

public class AdGate {
    public static final AdGate instance=new AdGate();

    public boolean check(Activity activity, boolean show){
        return false;
    }
}
