/*
 * Shadow and highlight panel: bars for Shadowhighlight and its highlight type, emitted together as
 * FilterGroup's shadowhighlight step.
 */
package com.obdalix.camera.view.adjustcontainer

import android.content.Context
import android.util.AttributeSet

import unnamed.FilterType

class AdjustShadowHighlightFilterContainerView(context: Context, attrs: AttributeSet?) :
    AdjustFilterContainerView(context, attrs, FilterType.Shadowhighlight, FilterType.Shadowhighlight_HIGHLIGHT)
