/*
 * Inflates a toolbar layout with a title, a home-navigation button and icon containers. It exposes
 * setters for the title, the navigation icon's image and visibility, and a way to append clickable
 * NeatIcons on the right. The home button's click handler is installed once in the constructor and
 * reads homeNavClickListener at click time, so setHomeNavClickListener works whenever it is
 * called.
 */
package com.meldarix.lib.neatui.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toolbar

import com.meldarix.lib.neatui.R

class NeatToolbar : LinearLayout{
    private lateinit var leftIconContainer: LinearLayout
    private lateinit var rightIconContainer: LinearLayout
    private lateinit var txtTitle: TextView
    private lateinit var btnHomeNav: ImageButton
    private var title: String = ""
    private var homeNavClickListener: OnClickListener? = null
    fun setTitle(title: String){
        this.title = title
        txtTitle.text = title
    }

    fun setBackIconDrawable(resourceId: Int){
        btnHomeNav.setImageResource(resourceId)

        Toolbar(context)

    }

    fun setNavigationIconEnable(enable: Boolean){
        if(enable){
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            btnHomeNav.visibility = VISIBLE
        }else{
            btnHomeNav.visibility = GONE
        }
    }

    fun setHomeNavClickListener(listener: OnClickListener){
        this.homeNavClickListener = listener
    }

    fun addIconInRight(resourceId: Int, listener: OnClickListener){
        // 向右侧容器添加图标
        val icon = NeatIcon(context)
        icon.setImageResource(resourceId)
        // The view passed to listener is the inner ImageButton that received the click, not the
        // NeatIcon.
        icon.setOnClick { listener.onClick(it) }
        // Icons are appended in call order.
        rightIconContainer.addView(icon)
    }

    /**
     * This is the only constructor, so every lateinit view is assigned only here, and the toolbar
     * needs a non-null AttributeSet.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet){
        val inflater: LayoutInflater = LayoutInflater.from(context)
        val toolbarView = inflater.inflate(R.layout.neat_toolbar, this, false)
        // 查找子视图
        leftIconContainer = toolbarView.findViewById(R.id.container_left_icons)
        rightIconContainer = toolbarView.findViewById(R.id.container_right_icons)
        txtTitle = toolbarView.findViewById(R.id.neat_txt_title)
        btnHomeNav = toolbarView.findViewById(R.id.home_nav)

        btnHomeNav.setOnClickListener { if(homeNavClickListener != null)homeNavClickListener!!.onClick(it) }

        // 将容器视图添加到当前 LinearLayout
        addView(toolbarView)
    }


}
