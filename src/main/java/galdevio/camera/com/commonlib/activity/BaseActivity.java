/*
 * Base activity that keeps a static reference to its latest instance, creates an app-events
 * logger, styles the status bar when content is set, and wires in-app billing through the Checkout
 * library. initCheckout must run before purchase. It builds the checkout, registers
 * PurchaseListener as the purchase flow, and loads the inventory, whose InventoryListener hands
 * the purchased flag and the price to PurchaseStore. purchase opens a progress dialog that
 * PurchaseListener or a failure path closes. onActivityResult forwards billing results to the
 * checkout, and onDestroy tears it down.
 */
package galdevio.camera.com.commonlib.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.List;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.BillingRequests;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;

import unnamed.CrashReporter;
import unnamed.StatusBarUtil;
import unnamed.WindowStyler;
import unnamed.PurchaseStore;

import galdevio.camera.com.commonlib.BaseApplication;

public class BaseActivity extends AppCompatActivity{
    /**
     * Both flags are read only in setContentView, so they must be set before it is called;
     * transparentStatus takes precedence when both are true.
     */
    public boolean transparentStatus=false;
    public boolean grayStatus=false;

    /**
     * Overwritten in onCreate and onResume, so it points to whichever instance was created or
     * resumed last, and nothing clears it on destroy.
     */
    public static BaseActivity instance;
    public ActivityCheckout checkout=null;





    /**
     * Stays null if creating the logger throws in onCreate; the error is reported and the activity
     * carries on.
     */
    public AppEventsLogger eventsLogger=null;


    public static ActivityCheckout getCheckout(BaseActivity activity){
        return activity.checkout;
    }



    public void closeActivity(){
        finish();
    }

    /**
     * Billing results reach the checkout only through this forward. Before initCheckout has run,
     * checkout is null and only the superclass sees the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(checkout!=null) {
            checkout.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back presses go through closeActivity, so anything that overrides it also changes what back
     * does.
     */
    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance=this;
        try {
            eventsLogger=AppEventsLogger.newLogger(this);
        }catch (Throwable e){
            CrashReporter.report(e);
            e.printStackTrace();
        }

    }

    /**
     * Ending the purchase flow and nulling the field means a later initCheckout on this instance
     * builds a fresh checkout instead of returning early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(checkout!=null) {
            checkout.destroyPurchaseFlow();
            checkout=null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        instance=this;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    public class InventoryListener implements Inventory.Callback{

        /**
         * The loaded products are read on the UI thread, and the same thread writes to
         * PurchaseStore.
         */
        @Override
        public void onLoaded(final Inventory.Products products) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If no product lists came back, nothing is recorded, and any previously
                    // stored purchase flag and price are left untouched.
                    if(products.size()>0) {
                        Inventory.Product product = products.get(ProductTypes.IN_APP);
                        PurchaseStore.setPurchased(BaseActivity.this, product.isPurchased("com.obdalix.camera.purchase"));

                        final Sku skuRemoveAdsNormal = product.getSku("com.obdalix.camera.purchase");

                        // The price is stored only when the SKU's details were returned for the
                        // IN_APP product.
                        if(skuRemoveAdsNormal !=null)
                            PurchaseStore.setPrice(BaseActivity.this, skuRemoveAdsNormal.price);
                    }
                }
            });
        }
    }

    public void dismissProgress(){
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog=null;
        }
    }

    public ProgressDialog progressDialog=null;
    public class PurchaseListener extends EmptyRequestListener<Purchase> {
        @Override
        public void onSuccess(Purchase purchase) {
            // Any successful purchase closes the dialog, but only a case-insensitive match on the
            // purchase SKU sets the purchased flag.
            if(purchase.sku.equalsIgnoreCase("com.obdalix.camera.purchase")){
                PurchaseStore.setPurchased(BaseActivity.this, true);
            }
            dismissProgress();
        }

        @Override
        public void onError(int response, Exception e) {
            // On error the dialog is closed and the stored purchase state is left unchanged.
            dismissProgress();
        }
    }

    public final void initCheckout(){
        try {
            // While a checkout exists, repeated calls do nothing. Any throw during setup is
            // reported and swallowed, so the caller is not told.
            if(checkout!=null)
                return;
            checkout = Checkout.forActivity(this, BaseApplication.getInstance().getBilling());
            checkout.start();
            checkout.createPurchaseFlow(new PurchaseListener());

            final Inventory inventory = checkout.makeInventory();
            final List<String> skuList = new ArrayList<String>();
            skuList.add("com.obdalix.camera.purchase");

            Inventory.Request request =  Inventory.Request.create().loadAllPurchases().loadSkus(ProductTypes.SUBSCRIPTION, skuList);
            inventory.load(request, new InventoryListener());
        }catch (Throwable e){
            CrashReporter.report(e);
        }
    }

    public void purchase(){
        // The dialog opens before billing readiness is known. PurchaseListener closes it, or the
        // catch below does if whenReady throws, for example when checkout is still null because
        // initCheckout never ran.
        showProgress("");
        try {
            checkout.whenReady(new Checkout.EmptyListener() {
                @Override
                public void onReady(BillingRequests requests) {
                    try {
                        // A throw here is only printed, so the dialog stays open until the user
                        // cancels it with back.
                        requests.purchase(ProductTypes.IN_APP, "com.obdalix.camera.purchase", null, getCheckout(BaseActivity.this).getPurchaseFlow());
                    }catch (Throwable e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReady(BillingRequests requests, String productId, boolean billingSupported) {
                    super.onReady(requests, productId, billingSupported);
                }
            });
        }catch (Throwable e){
            CrashReporter.report(e);
            dismissProgress();
        }

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        try {
            // Exactly one of the three styles is applied. grayStatus pairs a dark bar with light
            // icons; the other two use a white bar with dark icons.
            if(transparentStatus) {
                WindowStyler.applyTransparentStatusBar(this);
                StatusBarUtil.setColor(this, Color.WHITE);
                StatusBarUtil.setLightMode(this, true);
            }else if(grayStatus){
                StatusBarUtil.setColor(this, Color.WHITE);
                StatusBarUtil.setStatusBarColor(this, Color.parseColor("#2c2c2c"));
                StatusBarUtil.setLightMode(this, false);
            }else{
                StatusBarUtil.setColor(this, Color.WHITE);
                StatusBarUtil.setStatusBarColor(this, Color.WHITE);
                StatusBarUtil.setLightMode(this, true);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    public void showProgress(String text){
        // ProgressDialog.show already displays the dialog. Back can cancel it, but a touch outside
        // cannot.
        progressDialog=ProgressDialog.show(this, "", text, true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }
}
