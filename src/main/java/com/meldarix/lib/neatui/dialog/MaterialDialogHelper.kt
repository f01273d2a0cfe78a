/*
 * Builds a Material alert dialog that shows tab pages in a view pager, with a title, a close
 * button, optional image buttons, an optional popup menu and a tab strip that can be hidden. One
 * of the companion get functions picks the activity or fragment hosting objects. Construction
 * inflates a single binding and attaches the pager adapter and tab mediator to it. The setters
 * then adjust that binding, and create wraps it in a dialog sized to 80% of the display height and
 * its full width.
 */
package com.meldarix.lib.neatui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.OnClickListener
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.PopupMenu.OnMenuItemClickListener
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayoutMediator
import com.meldarix.lib.common.adapter.ItemPageAdapter
import com.meldarix.lib.neatui.R
import com.meldarix.lib.neatui.databinding.NeatuiLayoutContentTabViewpagerBinding
import kotlin.math.roundToInt

class MaterialDialogHelper private constructor(
    val context: Context,
    val fragmentManager: FragmentManager,
    val layoutInflater: LayoutInflater,
    val lifecycle: Lifecycle,
    val tabs: List<ItemPageAdapter.TabItem>) {

    /**
     * First read in init, so it inflates during construction and stays the one view tree that
     * every created dialog shows.
     */
    private val binding by lazy {
        NeatuiLayoutContentTabViewpagerBinding.inflate(layoutInflater)
    }

    // TITLE
    private var title: String = ""

    init {
        // title is still empty at this point, so the text stays blank until setTitle is called.
        initLayout()
    }

    //初始化
    private fun initLayout(){
        binding.txtDialogTitle.text = title
        val adapter = ItemPageAdapter(fragmentManager, lifecycle, tabs)
        // Pages live in the given fragment manager and lifecycle, chosen by whichever get built
        // the helper.
        binding.viewPager.adapter = adapter
        // TabMediator
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabs[position].tabTitle
        }.attach()
    }

    fun create() : AlertDialog {
        //创建Dialog
        val builder = MaterialAlertDialogBuilder(context)
        builder.setView(binding.root)
        val dialog = builder.create()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        // The !! throws if the created dialog has no window.
        val params = dialog.window!!.attributes
        // On a 1000 by 2000 display this gives height 1600 and width 1000.
        params.height = (display.height * 0.8).roundToInt()
        params.width = display.width
        // The modified attributes are assigned back so the window applies the new size.
        dialog.window!!.attributes = params
        //关闭按钮
        binding.btnClose.setOnClickListener { dialog.dismiss() }
        //弹出菜单
        binding.btnMore.setOnClickListener { showMenu() }
        return dialog
    }

    // 设置标题
    fun setTitle(title: String) : MaterialDialogHelper {
        this@MaterialDialogHelper.title = title
        // Updates the already initialized text view directly and returns this for chaining.
        binding.txtDialogTitle.text = title
        return this@MaterialDialogHelper
    }

    // 添加自定义按钮
    fun addButton(@DrawableRes resId: Int, onClickListener: OnClickListener?) {
        // Each call appends another image button to lvButtons; a null listener leaves it without a
        // click handler.
        val view = layoutInflater.inflate(R.layout.neatui_button_only_image, binding.lvButtons, false)
        val imageButton : ImageButton = view.findViewById(R.id.btn_image)
        imageButton.setImageDrawable(context.getDrawable(resId))
        onClickListener?.let { imageButton.setOnClickListener(it) }
        binding.lvButtons.addView(view)
    }

    // 配置 Menu
    private var menuResId:Int = -1
    /**
     * Only setMenu assigns these fields and shows btnMore.
     */
    private var menuListener: OnMenuItemClickListener? = null
    fun setMenu(menuId: Int, menuListener: OnMenuItemClickListener?){
        this.menuResId = menuId
        this.menuListener = menuListener
        binding.btnMore.visibility = VISIBLE
    }
    // 显示 Menu
    private fun showMenu(){
        // A new popup anchored to btnMore is inflated from the stored menu on every click.
        val popupMenu = PopupMenu(context, binding.btnMore)
        popupMenu.inflate(menuResId)
        menuListener?.let { popupMenu.setOnMenuItemClickListener(it) }
        popupMenu.show()
    }

    // Tab
    fun setTabVisibility(isVisible: Boolean) : MaterialDialogHelper {
        // GONE takes the tab strip out of layout so it uses no space; VISIBLE restores it, and
        // this is returned for chaining.
        if(isVisible) {
            binding.tabLayout.visibility = VISIBLE
        } else {
            binding.tabLayout.visibility = GONE
        }
        return this@MaterialDialogHelper
    }

            // 静态变量
            companion object {

                /**
                 * Creates a helper hosted by the given activity.
                 */
                fun get(activity: AppCompatActivity, tabs: List<ItemPageAdapter.TabItem>): MaterialDialogHelper {
                    return MaterialDialogHelper(context =  activity, fragmentManager = activity.supportFragmentManager, layoutInflater =  activity.layoutInflater, lifecycle =  activity.lifecycle, tabs)
                }

                /**
                 * Creates a helper hosted by the given fragment.
                 */
                fun get(fragment: Fragment, tabs: List<ItemPageAdapter.TabItem>): MaterialDialogHelper {
                    // Uses the fragment's activity as context and its child manager and lifecycle
                    // to host the pages.
                    return MaterialDialogHelper(context =  fragment.requireActivity(), fragmentManager = fragment.childFragmentManager, layoutInflater =  fragment.layoutInflater, lifecycle =  fragment.lifecycle, tabs)
                }
            }
        }
