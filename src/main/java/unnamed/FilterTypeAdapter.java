package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdalix.camera.R;

import java.util.ArrayList;

/**
 * Lists filter categories as plain name rows and reports a tapped row through onFilterSelected. It
 * keeps no selection and does no highlighting.
 */
public class FilterTypeAdapter extends RecyclerView.Adapter<FilterTypeAdapter.Holder> {
    public ArrayList<FilterInfo> list;
    public FilterSelectListener listener;

    public FilterTypeAdapter(ArrayList<FilterInfo> list) {
        this.list = list;
    }

    public void setListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_type, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        FilterInfo info = list.get(position);
        // Falls back to the type's label when the entry has no display name.
        h.name.setText(info.infoName != null ? info.infoName : info.filterType.getCurString());
        h.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens, and the tap is dropped if the row is
            // being removed or no listener is set.
            int p = h.getAdapterPosition();
            if (p != RecyclerView.NO_POSITION && listener != null) listener.onFilterSelected(list.get(p));
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView name;

        public Holder(View v) {
            super(v);
            name = v.findViewById(R.id.filtertypename);
        }
    }
}
