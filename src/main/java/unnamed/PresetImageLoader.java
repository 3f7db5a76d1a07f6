package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes preset preview images on one lazily created background thread and posts each result to
 * the main thread for its ImageView.
 */
public class PresetImageLoader {
    public static final PresetImageLoader instance = new PresetImageLoader();
    public ExecutorService executor;
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so concurrent first calls create only one executor.
     */
    public synchronized void init() {
        if (executor == null) executor = Executors.newSingleThreadExecutor();
    }

    public void loadPreview(String path, String config, ImageView imageView) {
        // The tag is set before the null check, so the view records its config even when nothing
        // is loaded.
        imageView.setTag(config);
        if (path == null) return;
        init();
        executor.execute(() -> {
            Bitmap b = ImageUtils.decodeSampled(path, 400, 400);
            // Views may only be touched on the main thread, so the bitmap is posted there.
            handler.post(() -> imageView.setImageBitmap(b));
        });
    }
}
