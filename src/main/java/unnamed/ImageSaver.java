package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes bitmaps to app-specific picture storage as JPEG files. saveBitmapTo compresses on a fresh
 * background thread and reports the result through a callback. saveBitmap picks the file name,
 * saves, optionally asks the media scanner to index the file, and then forwards the result.
 */
public class ImageSaver {
    public interface SaveCallback {
        void onSaved(boolean success, String path);
    }

    /**
     * Uses the external pictures directory when one is available and the internal files directory
     * otherwise. A null name becomes "IMG_" plus the current time in milliseconds, and ".jpg" is
     * always appended.
     */
    public static File createSaveFile(Context ctx, String name) {
        File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = ctx.getFilesDir();
        dir.mkdirs();
        return new File(dir, (name != null ? name : "IMG_" + System.currentTimeMillis()) + ".jpg");
    }

    public static void saveBitmapTo(Context ctx, Bitmap bmp, String path, SaveCallback cb) {
        // Each call starts its own thread, so the callback runs off the main thread.
        new Thread(() -> {
            boolean ok;
            try (FileOutputStream out = new FileOutputStream(path)) {
                // Quality 95 on the JPEG scale of 0 to 100. The result is false when compression
                // fails or the file cannot be opened.
                ok = bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
            if (cb != null) cb.onSaved(ok, path);
        }).start();
    }

    public static void saveBitmap(Context ctx, Bitmap bmp, boolean toGallery, String name, SaveCallback cb) {
        saveBitmapTo(ctx, bmp, createSaveFile(ctx, name).getAbsolutePath(), (ok, path) -> {
            // The scan is requested only after a successful save when toGallery is set. The
            // caller's callback runs in every case.
            if (ok && toGallery) MediaScannerConnection.scanFile(ctx, new String[]{path}, new String[]{"image/jpeg"}, null);
            if (cb != null) cb.onSaved(ok, path);
        });
    }
}
