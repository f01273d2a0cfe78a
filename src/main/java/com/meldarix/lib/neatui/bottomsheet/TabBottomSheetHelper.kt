/*
 * Builds a bottom-sheet dialog that shows tab pages in a view pager, with a title, a close button,
 * optional extra image buttons and an optional popup menu. A helper comes from one of the
 * companion get functions, which pick the activity or fragment hosting objects. Construction
 * inflates one binding and wires the pager adapter and tab mediator into it at once. The setters
 * change that shared binding or stored fields, and each create call wraps the same binding in a
 * new BottomSheetDialog, so setFullScreen only affects dialogs created after it.
 */
package com.meldarix.lib.neatui.bottomsheet

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.PopupMenu
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayoutMediator
import com.meldarix.lib.common.adapter.ItemPageAdapter
import com.meldarix.lib.neatui.R
import com.meldarix.lib.neatui.databinding.NeatuiLayoutContentTabViewpagerBinding

class TabBottomSheetHelper private constructor(
    val context: Context,
    val fragmentManager: FragmentManager,
    val layoutInflater: LayoutInflater,
    val lifecycle: Lifecycle,
    val tabs: List<ItemPageAdapter.TabItem>) {

    // 全屏
    private var fullScreen: Boolean = false

    /**
     * Although lazy, this is first read inside init, so it inflates during construction, and every
     * dialog this helper creates reuses this one view tree.
     */
    private val binding by lazy {
        NeatuiLayoutContentTabViewpagerBinding.inflate(layoutInflater)
    }

    // TITLE
    private var title: String = ""

    init {
        // Runs after fullScreen, binding and title are initialized, so the title shown here is
        // always empty until setTitle replaces it.
        initLayout()
    }

    private fun initLayout(){
        binding.txtDialogTitle.text = title
        // Pages are hosted by the passed fragment manager and lifecycle, which is the activity's
        // manager or the fragment's child manager depending on which get built the helper.
        val adapter = ItemPageAdapter(fragmentManager, lifecycle, tabs)
        binding.viewPager.adapter = adapter
        // Each tab takes its label from tabs[position].tabTitle, and attach keeps the tab strip in
        // step with the adapter's page count.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabs[position].tabTitle
        }.attach()
    }

    //PEEK_HEIGHT
    private fun createBottomSheetDialog() : Dialog {
        val dialog = BottomSheetDialog(context)
        val screenHeight = context.resources.displayMetrics.heightPixels
        // With heightPixels 2000, the peek height is 1600 normally and 2000 when fullScreen is
        // set.
        dialog.behavior.peekHeight = (screenHeight * if(fullScreen) { 1.0 } else { 0.8 }).toInt()
        return dialog
    }

    fun create() : Dialog {
        val dialog = createBottomSheetDialog()
        //设置布局 (taken out of an earlier dialog first)
        (binding.root.parent as? ViewGroup)?.removeView(binding.root)
        dialog.setContentView(binding.root)
        //关闭按钮
        binding.btnClose.setOnClickListener { dialog.dismiss() }
        //弹出菜单
        binding.btnMore.setOnClickListener { showMenu() }
        //动态设置顶部的View高度
        dialog.setOnShowListener {
            //动态设置顶部的View高度：屏幕高度 - 状态栏高度
            val screenHeight = context.resources.displayMetrics.heightPixels
            // Runs on every show, so the container height is recomputed each time, e.g. 2000 minus
            // a status bar of 80 gives 1920.
            var params = binding.lvContainer.layoutParams
            params.height = screenHeight - getStatusBarHeight()
            binding.lvContainer.layoutParams = params
        }
        // 取消背景变暗
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        return dialog
    }

    // 设置标题
    fun setTitle(title: String) : TabBottomSheetHelper {
        // initLayout has already run, so the text view is updated directly; returning this allows
        // chaining.
        this@TabBottomSheetHelper.title = title
        binding.txtDialogTitle.text = title
        return this@TabBottomSheetHelper
    }

    fun setFullScreen(fullScreen: Boolean) : TabBottomSheetHelper {
        // Only stored here; createBottomSheetDialog reads it, so it must be called before create
        // to take effect.
        this@TabBottomSheetHelper.fullScreen = fullScreen
        return this@TabBottomSheetHelper
    }

    fun addButton(@DrawableRes resId: Int, onClickListener: View.OnClickListener?) {
        // The parent is passed only for layout params with attach set to false, and addView
        // appends it; each call adds another button, and a null listener leaves it without a click
        // handler.
        val view = layoutInflater.inflate(R.layout.neatui_button_only_image, binding.lvButtons, false)
        val imageButton : ImageButton = view.findViewById(R.id.btn_image)
        imageButton.setImageDrawable(context.getDrawable(resId))
        onClickListener?.let { imageButton.setOnClickListener(it) }
        binding.lvButtons.addView(view)
    }

    // 配置 Menu
    private var menuResId:Int = -1
    /**
     * Only setMenu assigns these fields and makes btnMore visible, so the menu button is not shown
     * by this class before then.
     */
    private var menuListener: PopupMenu.OnMenuItemClickListener? = null
    fun setMenu(menuId: Int, menuListener: PopupMenu.OnMenuItemClickListener?){
        this.menuResId = menuId
        this.menuListener = menuListener
        binding.btnMore.visibility = View.VISIBLE
    }
    // 显示 Menu
    private fun showMenu(){
        // A fresh popup is built on every click, anchored to btnMore and inflated from the stored
        // menu resource.
        val popupMenu = PopupMenu(context, binding.btnMore)
        popupMenu.inflate(menuResId)
        menuListener?.let { popupMenu.setOnMenuItemClickListener(it) }
        popupMenu.show()
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(): Int {
        // Reads the platform's status_bar_height dimension from system resources by name.
        return Resources.getSystem().run { getDimensionPixelSize(getIdentifier("status_bar_height", "dimen", "android")) }
    }

    // 静态变量
            companion object {

                /**
                 * Creates a helper hosted by the given activity.
                 */
                fun get(activity: FragmentActivity, tabs: List<ItemPageAdapter.TabItem>): TabBottomSheetHelper {
                    return TabBottomSheetHelper(context =  activity, fragmentManager = activity.supportFragmentManager, layoutInflater =  activity.layoutInflater, lifecycle =  activity.lifecycle, tabs)
                }

                /**
                 * Creates a helper hosted by the given fragment.
                 */
                fun get(fragment: Fragment, tabs: List<ItemPageAdapter.TabItem>): TabBottomSheetHelper {
                    // The fragment's activity supplies the context, while the child fragment
                    // manager and the fragment's own lifecycle host the pages.
                    return TabBottomSheetHelper(context =  fragment.requireActivity(), fragmentManager = fragment.childFragmentManager, layoutInflater =  fragment.layoutInflater, lifecycle =  fragment.lifecycle, tabs)
                }
            }
        }
