package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdalix.camera.R;

import galdevio.camera.com.commonlib.activity.BaseActivity;

/**
 * Shows a custom unlock prompt with a header image, a message naming what is locked, and confirm
 * and cancel buttons. onShareFinished uses it to offer a purchase to users who have not yet bought
 * one.
 */
public class UnlockDialog {
    public static final UnlockDialog instance = new UnlockDialog();

    /**
     * A null typeName is shown as "this" in the message. The dialog is returned already shown.
     */
    public Dialog show(Activity activity, int headerDrawableRes, String typeName, Runnable onConfirm) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_unlock);
        ((ImageView) dialog.findViewById(R.id.unlockheader)).setImageResource(headerDrawableRes);
        ((TextView) dialog.findViewById(R.id.unlocktext)).setText(activity.getString(R.string.ui_locked, typeName != null ? typeName : "this"));
        dialog.findViewById(R.id.unlockconfirm).setOnClickListener(v -> {
            // The dialog closes before onConfirm runs.
            dialog.dismiss();
            if (onConfirm != null) onConfirm.run();
        });
        dialog.findViewById(R.id.unlockcancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        return dialog;
    }

    public void onShareFinished(Activity activity) {
        // Nothing is shown once the purchase flag is set.
        if (PurchaseStore.isPurchased(activity)) return;
        show(activity, R.drawable.dialog_header, null, () -> {
            // The purchase starts only when the activity is a BaseActivity; otherwise confirming
            // just closes the dialog.
            if (activity instanceof BaseActivity) ((BaseActivity) activity).purchase();
        });
    }
}
