/*
 * Binds a list of filter entries to rows with a thumbnail and a name, keeps one highlighted index,
 * and reports taps to a FilterSelectListener. The image in each row is either the entry's own
 * asset, decoded once and cached by path, or one shared bitmap for every row, depending on
 * showsTexture. setGroupFilter highlights the row that matches a FilterGroup's current texture.
 * The static picked field is shared by every instance, so a repeat tap on the entry picked last
 * goes to the host's refreshFilterName instead of selecting it again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdalix.camera.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.Holder> {
    public ArrayList<FilterInfo> list;
    public boolean showsTexture;
    public Bitmap bitmap;
    public FilterSelectListener listener;
    /**
     * Index of the highlighted row, or -1 when no row is highlighted. Taps and setGroupFilter both
     * set it, and each change redraws the whole list.
     */
    public int selected = -1;
    /**
     * Decoded thumbnails keyed by asset path. A path that failed to decode is stored as null, so
     * it is not read a second time.
     */
    public HashMap<String, Bitmap> cache = new HashMap<>();
    // the entry last handed to a listener, from whichever list
    static FilterInfo picked;

    public FilterListAdapter(ArrayList<FilterInfo> list, boolean showsTexture) {
        this.list = list;
        this.showsTexture = showsTexture;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the highlight, then highlights the first row whose asset path equals the texture the
     * group holds for that row's filter type. If no row matches, the highlight stays at -1.
     */
    public void setGroupFilter(FilterGroup group) {
        selected = -1;
        for (int i = 0; i < list.size(); i++) {
            FilterInfo info = list.get(i);
            // Objects.equals lets a null texture match an entry whose path is null, such as the
            // leading "None" entry that FilterLists builds.
            if (Objects.equals(group.getItem(info.filterType).texture, valueOf(info))) {
                selected = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the asset path of the six texture-backed entry kinds. Any other entry, such as an
     * adjust entry, gives null.
     */
    static String valueOf(FilterInfo info) {
        if (info instanceof LookupFilterInfo) return ((LookupFilterInfo) info).value;
        if (info instanceof LightLeakFilterInfo) return ((LightLeakFilterInfo) info).value;
        if (info instanceof DustFilterInfo) return ((DustFilterInfo) info).value;
        if (info instanceof MaskFilterInfo) return ((MaskFilterInfo) info).value;
        if (info instanceof GradientFilterInfo) return ((GradientFilterInfo) info).value;
        if (info instanceof ThreeDFilterInfo) return ((ThreeDFilterInfo) info).value;
        return null;
    }

    /**
     * Returns null for a null path without touching the cache. Otherwise it decodes the asset at
     * most once per path and returns the cached result.
     */
    Bitmap asset(Context ctx, String path) {
        if (path == null) return null;
        if (!cache.containsKey(path)) {
            Bitmap b = null;
            try (InputStream in = ctx.getAssets().open(path)) {
                b = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Even a null result from a failed decode is stored, so later binds reuse it.
            cache.put(path, b);
        }
        return cache.get(path);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        FilterInfo info = list.get(position);
        // In texture mode each row shows its own asset. Otherwise every row shows the same bitmap
        // set through setBitmap, which may still be null.
        h.image.setImageBitmap(showsTexture ? asset(h.itemView.getContext(), valueOf(info)) : bitmap);
        h.name.setText(info.infoName);
        boolean sel = position == selected;
        h.itemView.setSelected(sel);
        // The highlighted row gets the accent text colour and every other row gets the muted
        // colour.
        h.name.setTextColor(sel ? 0xFFFF9800 : 0xFF888888);
        h.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens because the bound position can shift.
            // NO_POSITION means the row is on its way out, so the tap is ignored.
            int p = h.getAdapterPosition();
            if (p == RecyclerView.NO_POSITION) return;
            // a second tap on the entry just picked opens the editor's panel for it
            if (p == selected && list.get(p) == picked && listener instanceof ImageFilterHost) {
                ((ImageFilterHost) listener).refreshFilterName();
                return;
            }
            // A new selection is also stored in the static picked field, and every row is redrawn
            // so the old highlight clears. The listener then gets the entry together with its
            // index.
            selected = p;
            picked = list.get(p);
            notifyDataSetChanged();
            if (listener != null) listener.onAdjustFilterSelected(list.get(p), p);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public Holder(View v) {
            super(v);
            image = v.findViewById(R.id.filteritemimage);
            name = v.findViewById(R.id.filteritemname);
        }
    }
}
