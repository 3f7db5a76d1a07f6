/*
 * Colour-multiply panel: bars for COLORM and its green and blue types, emitted together as
 * FilterGroup's colormul step.
 */
package com.obdalix.camera.view.adjustcontainer

import android.content.Context
import android.util.AttributeSet

import unnamed.FilterType

class AdjustColorMulFilterContainerView(context: Context, attrs: AttributeSet?) :
    AdjustFilterContainerView(context, attrs, FilterType.COLORM, FilterType.COLORM_GREEN, FilterType.COLORM_BLUE)
