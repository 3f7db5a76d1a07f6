/*
 * Row with a name label and a Remove button that strips one blend layer from the delegate's filter
 * group. The delegate supplies the filter type, the group and the GL surface. Removal zeroes that
 * type's intensity and texture, then re-renders the group's config on the surface.
 */
package com.obdalix.camera.view

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import org.wysaid.view.ImageGLSurfaceView

import unnamed.FilterGroup
import unnamed.FilterType

class BlendFilterExtraFunctionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface Delegate {
        fun getFilterType(): FilterType
        fun getGlSurface(): GLSurfaceView
        fun getGroupFilter(): FilterGroup
    }

    private var delegate: Delegate? = null
    private val nameView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(nameView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        val remove = Button(context)
        remove.text = "Remove"
        remove.setOnClickListener { removeBlend() }
        addView(remove)
    }

    fun setDelegate(d: Delegate) {
        delegate = d
    }

    fun setFilterName(name: String?) {
        nameView.text = name
    }

    private fun removeBlend() {
        // Until setDelegate is called, Remove does nothing.
        val d = delegate ?: return
        val group = d.getGroupFilter()
        val item = group.getItem(d.getFilterType())
        // Clearing both fields makes FilterGroup.toConfig drop this layer's blend step. A surface
        // that is not an ImageGLSurfaceView keeps the cleared values but is not redrawn here.
        item.intensity = 0f
        item.texture = null
        (d.getGlSurface() as? ImageGLSurfaceView)?.setFilterWithConfig(group.toConfig())
    }
}
