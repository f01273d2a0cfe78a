/*
 * Keeps one shared helper that forwards item display requests to a replaceable panel controller,
 * and also holds an older path that builds the panel itself. showItemInfo asks the current
 * controller for a panel and shows it. The deprecated showItemDialog builds the same four item
 * tabs and wraps them in a bottom sheet from TabBottomSheetHelper or in a centered Dialog sized
 * from the screen width. The shared instance and its controller stay in the companion object after
 * the first getInstance call, so a controller set by one caller applies to every later caller.
 */
package com.brabedor.zotero.LibraryActivity.ItemInfo

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.PopupMenu

import androidx.fragment.app.FragmentActivity

import com.google.android.material.tabs.TabLayoutMediator
import com.brabedor.zotero.LibraryActivity.ItemView.ItemAttachmentsFragment
import com.brabedor.zotero.LibraryActivity.ItemView.ItemBasicInfoFragment
import com.brabedor.zotero.LibraryActivity.ItemView.ItemNotesFragment
import com.brabedor.zotero.LibraryActivity.ItemView.ItemTagsFragment
import com.brabedor.zotero.utils.ZoteroUtils
import com.meldarix.lib.common.adapter.ItemPageAdapter
import com.meldarix.lib.common.utils.ScreenUtils
import com.meldarix.lib.neatui.bottomsheet.TabBottomSheetHelper
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.zotero.R
import com.meldarix.zotero.databinding.LayoutContentTabViewpagerBinding

/**
 * A helper class for assembling and displaying an item detail information panel.
 * The panel itself is created by the controller set through [setPanelController].
 */
class ItemDetailInfoPanelDialogHelper(context: Context) {

    /**
     * One shared helper is created lazily; only the application context of the first call is kept
     * (the shared helper outlives each screen), and later contexts are ignored.
     */
    companion object {
        private var instance: ItemDetailInfoPanelDialogHelper? = null

        fun getInstance(context: Context): ItemDetailInfoPanelDialogHelper {
            if (instance == null)
                // The new instance gets a PanelItemInfoController as its default controller before
                // it is returned, so showItemInfo works without a separate setPanelController
                // call.
                instance = ItemDetailInfoPanelDialogHelper(context.applicationContext).apply { setPanelController(PanelItemInfoController()) }
            return instance!!
        }
    }

    /**
     * Stays null until setPanelController runs; while it is null both showItemInfo overloads
     * return without showing anything.
     */
    private var defaultController: IPanelItemInfoController? = null

    private val applicationContext: Context = context.applicationContext
    /**
     * Built from the context given to the constructor, which is the application context when the
     * helper comes from getInstance.
     */
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    private val map = HashMap<String, IPanelItemInfoController>()

    /**
     * Creates new fragment instances on every call, so each dialog gets its own pages in the fixed
     * order basic, tags, notes, attachments; tab titles are looked up by the same index in
     * createDialog.
     */
    private fun getPanelTabs(item: Item): ArrayList<ItemPageAdapter.TabItem> {
        return arrayListOf(
            ItemPageAdapter.TabItem(
                applicationContext.getString(R.string.tab_title_basic),
                ItemBasicInfoFragment.newInstance(item)
            ),
            ItemPageAdapter.TabItem(
                applicationContext.getString(R.string.tab_title_tag),
                ItemTagsFragment.newInstance(item)
            ),
            ItemPageAdapter.TabItem(
                applicationContext.getString(R.string.tab_title_notes),
                ItemNotesFragment.newInstance(item)
            ),
            ItemPageAdapter.TabItem(
                applicationContext.getString(R.string.attachments),
                ItemAttachmentsFragment(item)
            )
        )
    }

    /**
     * Replaces the controller used by every later showItemInfo call on this helper, including
     * calls from other screens that share the instance.
     */
    fun setPanelController(controller: IPanelItemInfoController) {
        this.defaultController = controller
    }

    fun showItemInfo(item: Item) {
        // Passes a null context, so the controller has to build a panel without one. If the
        // controller returns null, the safe call skips show.
        this.defaultController?.onCreatePanel(null, item)?.show()
    }

    fun showItemInfo(fragmentActivity: FragmentActivity, item: Item) {
        // Same as the overload above, but the controller receives the activity as its context.
        this.defaultController?.onCreatePanel(fragmentActivity, item)?.show()
    }

    /**
     * Creates the tabbar and display for a detailed view of an item. On a tablet-sized
     * window the view is shown in a centered dialog, otherwise in a bottom sheet.
     */
    @Deprecated("")
    fun showItemDialog(fragmentActivity: FragmentActivity, item: Item) {
        // The tab list is built once before the branch, so both the bottom sheet and the dialog
        // receive the same four pages.
        val tabs = getPanelTabs(item)

        val dialog: Dialog = if (!ScreenUtils.isTabletWindow(fragmentActivity)) {
            createBottomSheetDialog(fragmentActivity, tabs, item)
        } else {
            createDialog(fragmentActivity, tabs, item)
        }

        dialog.show()
    }

    @Deprecated("")
    private fun createDialog(
        fragmentActivity: FragmentActivity,
        tabs: ArrayList<ItemPageAdapter.TabItem>,
        item: Item
    ): Dialog {
        val binding = LayoutContentTabViewpagerBinding.inflate(layoutInflater)

        val adapter = ItemPageAdapter(
            fragmentActivity.supportFragmentManager,
            fragmentActivity.lifecycle,
            tabs
        )
        // The adapter has to be set before TabLayoutMediator.attach below, because attach fails
        // when the ViewPager2 has no adapter yet.
        binding.viewPager.adapter = adapter


        // Each tab's text comes from tabs[position], the same list the adapter pages through, so
        // titles and pages line up by index.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabs[position].tabTitle
        }.attach()
        // The header shows the human-readable item type, not the item's own title.
        binding.txtDialogTitle.text = ZoteroUtils.getItemTypeHumanReadableString(
            item.itemType, this.applicationContext
        )

        binding.btnMore.setOnClickListener {
            // The popup is anchored to the tapped button and uses that view's context.
            val popupMenu = PopupMenu(it.context, it)
            popupMenu.inflate(R.menu.fragment_library_item_actionbar)
            popupMenu.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                }
                // The listener returns false for every menu item, so each click is reported as not
                // consumed.
                false
            }
            popupMenu.show()
        }

        val dialog = Dialog(fragmentActivity)

        val displayMetrics = fragmentActivity.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels

        // The dialog takes 60% of the current screen width; on a 2000 px wide screen that is (2000
        // * 0.6).toInt() = 1200 px.
        val desireWidth = ((screenWidth) * 0.6).toInt()

        dialog.setContentView(binding.root)

        dialog.window?.let { window ->
            val layoutParams = window.attributes
            layoutParams.width = desireWidth
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Writing the modified attributes back through window.attributes is what applies the
            // new width and height to the window.
            window.attributes = layoutParams

            window.setBackgroundDrawableResource(R.drawable.dialog_rounded_background_item_info)
            // Center the dialog on the screen
            window.setGravity(Gravity.CENTER)

            // With FLAG_DIM_BEHIND cleared, the content behind the dialog is not darkened.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }


        binding.btnClose.setOnClickListener {
            // The listener captures this local dialog, so the close button dismisses only the
            // dialog built in this call.
            dialog.dismiss()
        }

        return dialog
    }

    @Deprecated("")
    private fun createBottomSheetDialog(
        fragmentActivity: FragmentActivity,
        tabs: ArrayList<ItemPageAdapter.TabItem>,
        item: Item
    ): Dialog = TabBottomSheetHelper.get(fragmentActivity, tabs).apply {
        // Unlike createDialog, the title string here is resolved with the activity rather than the
        // application context.
        setTitle(
            ZoteroUtils.getItemTypeHumanReadableString(
                item.itemType,
                fragmentActivity
            ).toString()
        )
    }.create()
}
