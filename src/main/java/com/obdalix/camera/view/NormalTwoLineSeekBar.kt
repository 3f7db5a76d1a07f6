/*
 * TwoLineSeekBar with no changes; AdjustFilterContainerView builds one of these per filter row.
 */
package com.obdalix.camera.view

import android.content.Context
import android.util.AttributeSet

import galdevio.camera.com.commonlib.TwoLineSeekBar

class NormalTwoLineSeekBar(context: Context, attrs: AttributeSet?) : TwoLineSeekBar(context, attrs)
