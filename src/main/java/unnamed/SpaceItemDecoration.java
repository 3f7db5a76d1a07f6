package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds a fixed left gap to each item except the first, so spacing appears only between items.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int space;

    public SpaceItemDecoration(int space) {
        this.space=space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A position of 0 gets no gap, and neither does NO_POSITION (-1), which a view being
        // removed may report.
        if(parent.getChildAdapterPosition(view)>0) {
            outRect.left=space;
        }
    }
}
