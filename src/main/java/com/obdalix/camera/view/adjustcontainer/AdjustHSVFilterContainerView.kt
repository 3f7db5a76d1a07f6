/*
 * HSV panel: six bars, one per HSV FilterType, listed in the same order that FilterGroup writes
 * their values in its single hsv step.
 */
package com.obdalix.camera.view.adjustcontainer

import android.content.Context
import android.util.AttributeSet

import unnamed.FilterType

class AdjustHSVFilterContainerView(context: Context, attrs: AttributeSet?) :
    AdjustFilterContainerView(context, attrs, FilterType.HSV, FilterType.HSV_GREEN, FilterType.HSV_BLUE, FilterType.HSV_MAGENTA, FilterType.HSV_YELLOW, FilterType.HSV_CYAN)
