/*
 * Haze panel: bars for HAZE and HAZE_SLOPE, which FilterGroup writes as the two values of its haze
 * style step.
 */
package com.obdalix.camera.view.adjustcontainer

import android.content.Context
import android.util.AttributeSet

import unnamed.FilterType

class AdjustHazeFilterContainerView(context: Context, attrs: AttributeSet?) :
    AdjustFilterContainerView(context, attrs, FilterType.HAZE, FilterType.HAZE_SLOPE)
