/*
 * Crop screen working on the shared Constant.defaultBitmap. Each ratio button shows a centred crop
 * of the bitmap loaded at start. Done writes the last shown bitmap back to Constant.defaultBitmap
 * before closing, and Cancel closes without writing.
 */
package com.obdalix.camera.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.obdalix.camera.R

import unnamed.Constant

class ImageCropActivity : AppBaseActivity() {
    private var original: Bitmap? = null
    private var cropped: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_crop)
        original = Constant.defaultBitmap
        show(original)
        bindRatio(R.id.cropfreebutton, 0, 0)
        bindRatio(R.id.crop11button, 1, 1)
        bindRatio(R.id.crop34button, 3, 4)
        bindRatio(R.id.crop43button, 4, 3)
        findViewById<View>(R.id.cropcancelbutton).setOnClickListener { finish() }
        findViewById<View>(R.id.cropdonebutton).setOnClickListener {
            if (cropped != null) Constant.defaultBitmap = cropped
            finish()
        }
    }

    private fun bindRatio(id: Int, w: Int, h: Int) {
        // Each ratio crops the untouched original rather than the previous crop, so switching
        // ratios never compounds.
        findViewById<View>(id).setOnClickListener { show(centreCrop(original, w, h)) }
    }

    private fun show(bmp: Bitmap?) {
        cropped = bmp
        findViewById<ImageView>(R.id.cropimageview).setImageBitmap(bmp)
    }

    // The largest w:h rectangle centred in src; w == 0 keeps src as it is.
    private fun centreCrop(src: Bitmap?, w: Int, h: Int): Bitmap? {
        if (src == null || w == 0) return src
        // Example: a 4000x3000 source at 3:4 gives cw = min(4000, 3000*3/4 = 2250) = 2250 and ch =
        // min(3000, 4000*4/3 = 5333) = 3000, so the region is 2250x3000 starting at x = 875, y =
        // 0.
        val cw = minOf(src.width, src.height * w / h)
        val ch = minOf(src.height, src.width * h / w)
        return Bitmap.createBitmap(src, (src.width - cw) / 2, (src.height - ch) / 2, cw, ch)
    }
}
