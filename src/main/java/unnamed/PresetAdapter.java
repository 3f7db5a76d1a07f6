package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obdalix.camera.R;
import com.obdalix.camera.model.ImagePresetFilterModel;

import java.util.ArrayList;

/**
 * Shows presets in the same row layout and holder as FilterListAdapter. A preset without a saved
 * filter group shows a "save preset" label and no image. A saved preset shows its image decoded at
 * about 160 pixels and no name. Taps and long taps go to a PresetListener.
 */
public class PresetAdapter extends RecyclerView.Adapter<FilterListAdapter.Holder> {
    public Context context;
    public ArrayList<ImagePresetFilterModel> list;
    public PresetListener listener;

    public PresetAdapter(Context context, ArrayList<ImagePresetFilterModel> list) {
        this.context = context;
        this.list = list;
    }

    public void setListener(PresetListener listener) {
        this.listener = listener;
    }

    /**
     * Skips a preset the list already contains, judged by equals, and clamps the index to the end
     * of the list. The list is redrawn in either case.
     */
    public void insertPreset(int i, ImagePresetFilterModel m) {
        if (!list.contains(m)) list.add(Math.min(i, list.size()), m);
        notifyDataSetChanged();
    }

    public void removePreset(ImagePresetFilterModel m) {
        list.remove(m);
        notifyDataSetChanged();
    }

    @Override
    public FilterListAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterListAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterListAdapter.Holder h, int position) {
        ImagePresetFilterModel m = list.get(position);
        // A preset counts as saved when it holds a filter group.
        boolean saved = m.getCurGroupFilter() != null;
        h.name.setText(saved ? "" : context.getString(R.string.ui_save_preset));
        // The image is decoded synchronously during binding, and only when a path is present.
        h.image.setImageBitmap(saved && m.getImagePath() != null ? ImageUtils.decodeSampled(m.getImagePath(), 160, 160) : null);
        h.itemView.setOnClickListener(v -> {
            if (listener != null) listener.selectPreset(m);
        });
        h.itemView.setOnLongClickListener(v -> {
            // Returning false leaves the long press unconsumed for unsaved presets and when no
            // listener is set.
            if (!saved || listener == null) return false;
            listener.showPresetDialog(m);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
