/*
 * Shows one item's four information tabs in a bottom sheet built by TabBottomSheetHelper, titled
 * with the item's readable type. show builds the tabs and the sheet dialog and keeps the dialog,
 * which close later dismisses.
 */
package com.brabedor.zotero.LibraryActivity.ItemInfo

import android.app.Dialog

import androidx.fragment.app.FragmentActivity

import com.brabedor.zotero.LibraryActivity.ItemView.ItemAttachmentsFragment
import com.brabedor.zotero.LibraryActivity.ItemView.ItemBasicInfoFragment
import com.brabedor.zotero.LibraryActivity.ItemView.ItemNotesFragment
import com.brabedor.zotero.LibraryActivity.ItemView.ItemTagsFragment
import com.brabedor.zotero.utils.ZoteroUtils
import com.meldarix.lib.common.adapter.ItemPageAdapter
import com.meldarix.lib.neatui.bottomsheet.TabBottomSheetHelper
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.zotero.R

class ItemInfoSheetDisplay(private val fragmentActivity: FragmentActivity, private val item: Item) :
    IPanelDisplay {

    private var dialog: Dialog? = null

    override fun show() {
        // New fragments and titles are built on every show, in the order basic, tags, notes,
        // attachments. Titles come from the activity's resources.
        val tabs = arrayListOf(
            ItemPageAdapter.TabItem(
                fragmentActivity.getString(R.string.tab_title_basic),
                ItemBasicInfoFragment.newInstance(item)
            ),
            ItemPageAdapter.TabItem(
                fragmentActivity.getString(R.string.tab_title_tag),
                ItemTagsFragment.newInstance(item)
            ),
            ItemPageAdapter.TabItem(
                fragmentActivity.getString(R.string.tab_title_notes),
                ItemNotesFragment.newInstance(item)
            ),
            ItemPageAdapter.TabItem(
                fragmentActivity.getString(R.string.attachments),
                ItemAttachmentsFragment(item)
            )
        )
        val helper = TabBottomSheetHelper.get(fragmentActivity, tabs).apply {
            setTitle(ZoteroUtils.getItemTypeHumanReadableString(item.itemType, fragmentActivity).toString())
        }
        // The created dialog is stored so close can dismiss it. Before the first show the field is
        // null and close does nothing, and a second show replaces the stored dialog.
        this.dialog = helper.create()
        this.dialog?.show()
    }

    override fun close() {
        this.dialog?.dismiss()
    }
}
