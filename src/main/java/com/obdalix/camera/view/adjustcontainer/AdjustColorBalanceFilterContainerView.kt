/*
 * Colour-balance panel: bars for COLORBALANCE and its green and blue types, which FilterGroup
 * emits together as one colorbalance step.
 */
package com.obdalix.camera.view.adjustcontainer

import android.content.Context
import android.util.AttributeSet

import unnamed.FilterType

class AdjustColorBalanceFilterContainerView(context: Context, attrs: AttributeSet?) :
    AdjustFilterContainerView(context, attrs, FilterType.COLORBALANCE, FilterType.COLORBALANCE_GREEN, FilterType.COLORBALANCE_BLUE)
