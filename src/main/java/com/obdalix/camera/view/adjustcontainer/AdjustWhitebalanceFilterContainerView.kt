/*
 * White-balance panel: bars for WHITEBALNACE and WHITEBALNACE_TINT, emitted together as
 * FilterGroup's whitebalance step.
 */
package com.obdalix.camera.view.adjustcontainer

import android.content.Context
import android.util.AttributeSet

import unnamed.FilterType

class AdjustWhitebalanceFilterContainerView(context: Context, attrs: AttributeSet?) :
    AdjustFilterContainerView(context, attrs, FilterType.WHITEBALNACE, FilterType.WHITEBALNACE_TINT)
