/*
 * Levels panel: bars for COLORLEVEL, COLORLEVEL_LIGHT and COLORLEVEL_GAMMA, emitted together as
 * FilterGroup's level adjust step.
 */
package com.obdalix.camera.view.adjustcontainer

import android.content.Context
import android.util.AttributeSet

import unnamed.FilterType

class AdjustColorlevelGammaFilterContainerView(context: Context, attrs: AttributeSet?) :
    AdjustFilterContainerView(context, attrs, FilterType.COLORLEVEL, FilterType.COLORLEVEL_LIGHT, FilterType.COLORLEVEL_GAMMA)
