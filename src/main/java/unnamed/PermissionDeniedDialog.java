package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.obdalix.camera.R;

/**
 * Shows an alert asking for a permission. Its positive button opens this app's system details
 * screen, built from a "package:" URI, where the user can grant the permission. The cancel button
 * has no listener, so it only closes the alert. The dialog is returned already shown, so the
 * caller can dismiss it later.
 */
public class PermissionDeniedDialog {
    public static Dialog show(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.ui_permission_needed)
                .setPositiveButton(R.string.ui_open_settings, (d, w) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()))))
                .setNegativeButton(R.string.ui_cancel, null)
                .create();
        dialog.show();
        return dialog;
    }
}
