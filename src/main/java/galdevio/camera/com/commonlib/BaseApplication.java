package galdevio.camera.com.commonlib;

import android.app.Application;

import org.solovyev.android.checkout.Billing;

public class BaseApplication extends Application {
    public static BaseApplication instance;
    public Billing billing;

    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;
    }

    public static BaseApplication getInstance(){
        return instance;
    }

    public synchronized Billing getBilling(){
        if(billing==null) {
            billing=new Billing(this, new Billing.DefaultConfiguration() {
                @Override
                public String getPublicKey() {
                    // no key is made: no purchase verifies
                    return "";
                }
            });
        }
        return billing;
    }
}
