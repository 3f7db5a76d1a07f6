/*
 * Builds its rows once, in init, from the FilterType list the subclass passes, so labels, bars and
 * filterTypes share the same indexes. The bars do nothing until setFilterDelegate supplies a host.
 * After that, each move writes the bar's value into the host's current group and re-renders the
 * host's GL view. updateValues pulls ranges and values from the group back into the bars.
 */
package com.obdalix.camera.view.adjustcontainer

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import com.obdalix.camera.view.NormalTwoLineSeekBar

import galdevio.camera.com.commonlib.TwoLineSeekBar

import java.text.DecimalFormat

import unnamed.DimenUtil
import unnamed.FilterType
import unnamed.ImageFilterHost
import unnamed.ProgressHost

/** One labelled bar per FilterType, bound to the host's group: each move re-renders and reports its value. */
open class AdjustFilterContainerView(context: Context, attrs: AttributeSet?, vararg types: FilterType) :
    LinearLayout(context, attrs) {
    /**
     * Mutable so a subclass can retarget a row. Listeners read filterTypes[i] on every move, so a
     * changed entry takes effect without rebuilding the row.
     */
    protected val filterTypes = types.toMutableList()
    protected val labels = ArrayList<TextView>()
    private val bars = ArrayList<NormalTwoLineSeekBar>()
    private var host: ImageFilterHost? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)
        setPadding(DimenUtil.dpToPx(context, 16f), 0, 0, 0)
        for (i in filterTypes.indices) addRow(i)
    }

    private fun addRow(i: Int) {
        val row = LinearLayout(context)
        row.orientation = HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        val label = TextView(context)
        label.text = filterTypes[i].curString
        row.addView(label, LayoutParams(DimenUtil.dpToPx(context, 100f), LayoutParams.WRAP_CONTENT))
        val bar = NormalTwoLineSeekBar(context, null)
        bar.setOnSeekChangeListener(object : TwoLineSeekBar.SeekChangeListener {
            override fun onSeekChanged(progress: Float, max: Float) {
                val h = host ?: return
                // The value is also reported to a host that is a ProgressHost, formatted to two
                // decimals, so 1.5 shows as "1.50".
                h.currentGroupFilter().applyIntensity(progress, filterTypes[i], h.currentGLView())
                (h as? ProgressHost)?.onProgressChanged(DecimalFormat("##0.00").format(progress), true)
            }

            override fun onSeekStart(progress: Float, max: Float) {
                (host as? ProgressHost)?.onProgressChanged("", false)
            }

            override fun onSeekStop() {}
        })
        row.addView(bar, LayoutParams(0, DimenUtil.dpToPx(context, 36f), 1f))
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        labels.add(label)
        bars.add(bar)
    }

    fun setFilterDelegate(host: ImageFilterHost) {
        this.host = host
    }

    fun updateValues() {
        val group = host?.currentGroupFilter() ?: return
        for (i in filterTypes.indices) {
            val item = group.getItem(filterTypes[i]) ?: continue
            // reset first drops the previous value to 0, and setRange then snaps that 0 into the
            // new range. setValue runs last, so the item's intensity is clamped to the item's own
            // range.
            bars[i].reset()
            bars[i].setRange(item.minValue, item.maxValue, item.stepValue, item.unit)
            bars[i].setValue(item.intensity)
        }
    }
}
