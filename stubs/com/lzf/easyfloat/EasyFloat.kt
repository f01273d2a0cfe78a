// Stand-in for EasyFloat (com.lzf.easyfloat.EasyFloat, a floating-window library; no registry here
// serves it): shows the given layout over the given activity, in its content view, at the given
// gravity and offsets, with the tag as the view's tag. Dragging, side snapping and animation are
// not done. See README, "Stand-ins".
package com.lzf.easyfloat

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.FloatCallbacks

class EasyFloat {
    companion object {
        @JvmStatic
        fun with(activity: Activity): Builder = Builder(activity)
    }

    class Builder(private val activity: Activity) {
        private var layoutId = 0
        private var invokeView: ((View) -> Unit)? = null
        private var tag: String? = null
        private var gravity = 0
        private var offsetX = 0
        private var offsetY = 0
        private var widthMatch = false
        private var heightMatch = false
        private val callbacks = FloatCallbacks.Builder()

        fun setLayout(layoutId: Int, invokeView: ((View) -> Unit)? = null) = apply {
            this.layoutId = layoutId
            this.invokeView = invokeView
        }

        /** Only CURRENT_ACTIVITY is asked for, and the stand-in always shows over the activity. */
        fun setShowPattern(showPattern: ShowPattern) = this
        fun setSidePattern(sidePattern: SidePattern) = this
        fun setTag(tag: String?) = apply { this.tag = tag }
        fun setDragEnable(dragEnable: Boolean) = this
        fun hasEditText(hasEditText: Boolean) = this
        fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply {
            this.gravity = gravity
            this.offsetX = offsetX
            this.offsetY = offsetY
        }
        fun setLayoutChangedGravity(layoutChangedGravity: Int) = this
        fun setMatchParent(widthMatch: Boolean = false, heightMatch: Boolean = false) = apply {
            this.widthMatch = widthMatch
            this.heightMatch = heightMatch
        }
        fun setAnimator(animator: DefaultAnimator?) = this
        fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit) = apply { callbacks.builder() }

        fun show() {
            val content = activity.findViewById<ViewGroup?>(android.R.id.content)
            if (layoutId == 0 || content == null) {
                callbacks.createResult?.invoke(false, "no layout or no activity content", null)
                return
            }
            val view = LayoutInflater.from(activity).inflate(layoutId, content, false)
            view.tag = tag
            val size = { match: Boolean -> if (match) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT }
            content.addView(view, FrameLayout.LayoutParams(size(widthMatch), size(heightMatch), gravity).apply {
                leftMargin = offsetX
                topMargin = offsetY
            })
            invokeView?.invoke(view)
            callbacks.createResult?.invoke(true, null, view)
        }
    }
}
