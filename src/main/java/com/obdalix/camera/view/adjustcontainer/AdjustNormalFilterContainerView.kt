/*
 * Single-bar panel that starts on BRIGHTNESS. setCurrentFilterInfo points the bar at another
 * filter type, relabels it and reloads its range and value.
 */
package com.obdalix.camera.view.adjustcontainer

import android.content.Context
import android.util.AttributeSet

import unnamed.FilterType

class AdjustNormalFilterContainerView(context: Context, attrs: AttributeSet?) :
    AdjustFilterContainerView(context, attrs, FilterType.BRIGHTNESS) {

    fun setCurrentFilterInfo(type: FilterType) {
        filterTypes[0] = type
        labels[0].text = type.curString
        updateValues()
    }
}
