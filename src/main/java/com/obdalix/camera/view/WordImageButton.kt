/*
 * Image button on the shared button background that writes its contentDescription as a small white
 * caption along its bottom edge.
 */
package com.obdalix.camera.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageButton

import com.obdalix.camera.R

/** An ImageButton for controls without art: draws its contentDescription as its word, below the image. */
class WordImageButton(context: Context, attrs: AttributeSet?) : AppCompatImageButton(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        // The size is 10 sp, so the caption follows the user's font scale.
        textSize = 10 * resources.displayMetrics.scaledDensity
        setShadowLayer(3f, 0f, 0f, Color.BLACK)
    }

    init {
        setBackgroundResource(R.drawable.button_bg)
        val p = (4 * resources.displayMetrics.density).toInt()
        // The bottom padding grows by the text height, so the image is laid out above the caption
        // instead of under it.
        setPadding(p, p, p, p + paint.textSize.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val word = contentDescription ?: return
        // The baseline sits 2 px plus the font's descent above the bottom edge, which keeps
        // descenders inside the view.
        canvas.drawText(word.toString(), width / 2f, height - paint.descent() - 2, paint)
    }
}
