/*
 * Shows one item's four information tabs in a centered Dialog, sized from the screen metrics read
 * when this display is constructed. show inflates the tab layout, sizes its container, builds a
 * new Dialog around it and keeps that dialog in mDialog. close and the in-layout close button both
 * dismiss whatever mDialog holds at that moment, so neither does anything before show has run.
 */
package com.brabedor.zotero.LibraryActivity.ItemInfo

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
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
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.zotero.R
import com.meldarix.zotero.databinding.LayoutContentTabViewpagerBinding

class ItemInfoDialogDisplay(private val fragmentActivity: FragmentActivity, private val item: Item) :
    IPanelDisplay {

    private val applicationContext: Context = fragmentActivity.applicationContext
    private val layoutInflater: LayoutInflater = LayoutInflater.from(fragmentActivity)

    /**
     * Screen metrics are read once at construction; a later size or orientation change does not
     * update the limits below.
     */
    private val displayMetrics = fragmentActivity.resources.displayMetrics
    private val screenWidth = displayMetrics.widthPixels
    private val screenHeight = displayMetrics.heightPixels

    private val maxDialogWidth = (screenWidth * 0.4).toInt()
    /**
     * For a 1080 x 2400 px screen this gives a dialog width of (1080 * 0.4).toInt() = 432 px and a
     * container height of (2400 * 0.8).toInt() = 1920 px.
     */
    private val maxDialogHeight = (screenHeight * 0.8).toInt()
    /**
     * Holds the most recently shown dialog. It is null until show runs, which makes close a no-op
     * before then.
     */
    private var mDialog: Dialog? = null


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
     * Returns only the content view. The Dialog itself is created in show, which assigns mDialog
     * after this method returns.
     */
    private fun createDialog(fragmentActivity: FragmentActivity, item: Item): View {
        val binding = LayoutContentTabViewpagerBinding.inflate(layoutInflater)

        val tabs = getPanelTabs(item)

        val adapter = ItemPageAdapter(
            fragmentActivity.supportFragmentManager,
            fragmentActivity.lifecycle,
            tabs
        )
        // The adapter is set before TabLayoutMediator.attach below, which requires the ViewPager2
        // to already have one.
        binding.viewPager.adapter = adapter

        // 设置LinearLayout的高度为屏幕高度的0.8倍
        // 设置LinearLayout的LayoutParams
        val layoutParams = binding.lvContainer.layoutParams
        layoutParams.height = maxDialogHeight
        // Because the window height is WRAP_CONTENT, this fixed container height is what sets the
        // dialog's height.
        binding.lvContainer.layoutParams = layoutParams

        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = tabs[position].tabTitle
        }.attach()
        binding.txtDialogTitle.text = ZoteroUtils.getItemTypeHumanReadableString(
            item.itemType, this.applicationContext
        )

        binding.btnMore.setOnClickListener {
            val popupMenu = PopupMenu(it.context, it)
            popupMenu.inflate(R.menu.fragment_library_item_actionbar)
            popupMenu.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                }
                false
            }
            popupMenu.show()
        }

        binding.btnClose.setOnClickListener {
            // mDialog is read when the button is clicked, not when the listener is set, so it
            // already refers to the dialog that show assigned after this method returned.
            mDialog?.dismiss()
        }

        return binding.root
    }

    override fun show() {

        // Each call builds a new Dialog with fresh tab fragments and replaces mDialog, so close
        // dismisses only the latest one.
        val dialog = Dialog(fragmentActivity)

        dialog.setContentView(createDialog(fragmentActivity, item))

        dialog.window?.let { window ->
            val layoutParams = window.attributes
            // The width comes from maxDialogWidth, 40% of the screen width, while the height wraps
            // the fixed-height container.
            layoutParams.width = maxDialogWidth
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            window.attributes = layoutParams

            window.setBackgroundDrawableResource(R.drawable.dialog_rounded_background_item_info)
            // Center the dialog on the screen
            window.setGravity(Gravity.CENTER)
        }


        mDialog = dialog
        dialog.show()
    }

    override fun close() {
        mDialog?.dismiss()
    }
}
