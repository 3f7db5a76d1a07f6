/*
 * Application subclass that publishes itself as a static instance in onCreate and builds one
 * shared Checkout Billing object the first time it is asked for.
 */
package galdevio.camera.com.commonlib;

import android.app.Application;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.PurchaseVerifier;
import org.solovyev.android.checkout.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {
    public static BaseApplication instance;
    public Billing billing;

    @Override
    public void onCreate() {
        super.onCreate();
        instance=this;
    }

    public static BaseApplication getInstance(){
        // Null until onCreate has run.
        return instance;
    }

    /**
     * Marked synchronized, so concurrent first calls still build only one Billing.
     */
    public synchronized Billing getBilling(){
        if(billing==null) {
            billing=new Billing(this, new Billing.DefaultConfiguration() {
                @Override
                public String getPublicKey() {
                    // no key is made (Checkout refuses an empty string): no purchase verifies
                    return "none";
                }

                @Override
                public PurchaseVerifier getPurchaseVerifier() {
                    return new PurchaseVerifier() {
                        @Override
                        public void verify(List<Purchase> purchases, RequestListener<List<Purchase>> listener) {
                            // Whatever purchases arrive, the listener is told that verification
                            // succeeded with an empty list, so none are passed on as verified.
                            listener.onSuccess(new ArrayList<Purchase>());
                        }
                    };
                }
            });
        }
        return billing;
    }
}
