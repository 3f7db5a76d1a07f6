/*
 * HSL panel: bars for HSL, HSL_SATURATION and HSL_LIGHTNESS, emitted together as FilterGroup's hsl
 * adjust step.
 */
package com.obdalix.camera.view.adjustcontainer

import android.content.Context
import android.util.AttributeSet

import unnamed.FilterType

class AdjustHSLFilterContainerView(context: Context, attrs: AttributeSet?) :
    AdjustFilterContainerView(context, attrs, FilterType.HSL, FilterType.HSL_SATURATION, FilterType.HSL_LIGHTNESS)
