/*
 * Vignette panel: bars for strength, start and range. FilterGroup derives a start or range the
 * user has not set from the strength.
 */
package com.obdalix.camera.view.adjustcontainer

import android.content.Context
import android.util.AttributeSet

import unnamed.FilterType

class AdjustVignetteFilterContainerView(context: Context, attrs: AttributeSet?) :
    AdjustFilterContainerView(context, attrs, FilterType.VIGNETTE, FilterType.VIGNETTE_LOW, FilterType.VIGNETTE_RANGE)
