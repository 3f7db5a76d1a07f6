/*
 * DialogFragment set up through chained setters (layout, view binder, dim amount) and shown
 * full-width at the bottom of the screen. Call create with a FragmentManager and record a tag with
 * show; showNow then uses both. The static dismiss closes whichever dialog holds a given tag.
 */
package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class BottomDialog extends DialogFragment {
    public FragmentManager fragmentManager;
    public ViewBinder viewBinder;
    public int layoutId;
    public float dimAmount = 0.5f;
    public String tag;

    public interface ViewBinder {
        void bindView(View v);
    }

    public static BottomDialog create(FragmentManager fm) {
        BottomDialog d = new BottomDialog();
        d.fragmentManager = fm;
        return d;
    }

    public BottomDialog setViewCallback(ViewBinder binder) {
        viewBinder = binder;
        return this;
    }

    public BottomDialog layout(int id) {
        layoutId = id;
        return this;
    }

    public BottomDialog dimAmount(float f) {
        dimAmount = f;
        return this;
    }

    public void show(String tag) {
        // Only stores the tag; nothing appears until showNow.
        this.tag = tag;
    }

    public void showNow() {
        showNow(fragmentManager, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no layout set, the dialog dismisses itself and shows no content. An instance the
        // framework rebuilds through the no-argument constructor is also in this state.
        if (layoutId == 0) {
            dismissAllowingStateLoss();
            return null;
        }
        View v = inflater.inflate(layoutId, container, false);
        // The binder gets the inflated view before it is returned, so listeners and text can be
        // set on it here.
        if (viewBinder != null) viewBinder.bindView(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window w = getDialog() == null ? null : getDialog().getWindow();
        if (w == null) return;
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        w.setDimAmount(dimAmount);
    }

    public static void dismiss(FragmentManager fm, String tag) {
        Fragment f = fm.findFragmentByTag(tag);
        if (f instanceof DialogFragment) ((DialogFragment) f).dismissAllowingStateLoss();
    }
}
