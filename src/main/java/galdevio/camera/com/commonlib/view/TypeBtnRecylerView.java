/*
 * Wraps a RecyclerView: inflates its layout into this FrameLayout, keeps the RecyclerView, and
 * adds a SpaceItemDecoration of 75 dp. Only the XML constructor exists.
 */
package galdevio.camera.com.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import galdevio.camera.com.commonlib.R;
import unnamed.DimenUtil;
import unnamed.SpaceItemDecoration;

public class TypeBtnRecylerView extends FrameLayout {
    public RecyclerView recyclerView;
    public TypeBtnRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateRecyclerView();
    }

    public final void inflateRecyclerView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout to this view, so the returned view is this and
        // the lookup searches inside it.
        View contentView = inflater.inflate(R.layout.view_type_recylerview, this, true);
        recyclerView=contentView.findViewById(R.id.lomomasklistview2);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DimenUtil.dpToPx(getContext(), 75)));
    }
}
