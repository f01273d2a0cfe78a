/*
 * Puts an inflated toolbar-icon layout inside a FrameLayout and forwards image and click settings
 * to the ImageButton found in it. The init block runs before either constructor body, so the child
 * exists whichever constructor is used.
 */
package com.meldarix.lib.neatui.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton

import com.meldarix.lib.neatui.R

/**
 * Neat风格的工具条图标
 */
class NeatIcon : FrameLayout{

    private val container: View
    private val iconButton: ImageButton

    init {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot false, the view is returned unattached and is added explicitly below.
        container = inflater.inflate(R.layout.neatui_toolbar_icon_view, this, false)
        iconButton = container.findViewById(R.id.neat_toolbar_icon)

        addView(container)
    }

    fun setImageResource(resourceId: Int){
        iconButton.setImageResource(resourceId)
    }

    fun setOnClick(listener: OnClickListener){
        iconButton.setOnClickListener(listener)
    }

    constructor(context: Context) : super(context){
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet){
    }

}
