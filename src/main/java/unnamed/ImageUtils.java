package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers for resizing and for decoding files at reduced resolution.
 */
public class ImageUtils {
    /**
     * The height comes before the width in the parameters. The source is recycled only when asked
     * and only when a new bitmap was produced.
     */
    public static Bitmap scale(Bitmap bmp, boolean recycle, int height, int width) {
        Bitmap out = Bitmap.createScaledBitmap(bmp, width, height, true);
        if (recycle && out != bmp) bmp.recycle();
        return out;
    }

    /**
     * The first pass reads only the dimensions. The sample size keeps doubling while the halved
     * image would still cover w by h. For 4000x3000 with 400x400, the loop stops at 4 and decodes
     * a 1000x750 image.
     */
    public static Bitmap decodeSampled(String path, int w, int h) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= w && o.outHeight / (sample * 2) >= h) sample *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }
}
