/*
 * Clickable, centred text view that shrinks to 90% while pressed and scales back on release or
 * cancel, each over 100 ms.
 */
package com.obdalix.camera.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.obdalix.camera.R

class AnimateButton(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        isClickable = true
        // The selected state draws the text in R.color.bgcolor; every other state falls through to
        // the empty state set and draws dark gray.
        setTextColor(ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(ContextCompat.getColor(context, R.color.bgcolor), Color.DKGRAY)))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> animate().scaleX(1f).scaleY(1f).setDuration(100).start()
        }
        // Returning super's result keeps normal click handling; the scale animation only decorates
        // the touch.
        return super.onTouchEvent(event)
    }
}
