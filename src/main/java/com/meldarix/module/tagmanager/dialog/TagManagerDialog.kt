/*
 * Opens the tag manager by swapping a new TagManagerFragment into the activity's root content view
 * in a back-stack transaction, so pressing Back returns to the previous screen. One shared
 * instance is created on first request and reused afterwards.
 */
package com.meldarix.module.tagmanager.dialog

import android.app.Dialog
import androidx.fragment.app.FragmentActivity
import com.meldarix.lib.common.adapter.ItemPageAdapter
import com.meldarix.lib.neatui.bottomsheet.TabBottomSheetHelper
import com.meldarix.module.tagmanager.fragment.TagManagerFragment

class TagManagerDialog private constructor() {
    companion object {
        private var instance: TagManagerDialog? = null

        fun getInstance(): TagManagerDialog {
            if (null == instance) {
                instance = TagManagerDialog()
            }
            return instance!!
        }
    }

    fun show(activity: FragmentActivity) {
        val fragmentManager = activity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // Replacing android.R.id.content covers the whole activity root, and the "TagManager" tag
        // lets the fragment be looked up later.
        transaction.replace(android.R.id.content, TagManagerFragment.newInstance(), "TagManager")
        // Without this entry, Back would not undo the replacement.
        transaction.addToBackStack("TagManagerTransaction")
        transaction.commit()
    }

    private fun createTabFragmentDialog(
        activity: FragmentActivity,
        title: String,
        tabs: List<ItemPageAdapter.TabItem>
    ): Dialog {
        val dialogHelper = TabBottomSheetHelper.get(activity, tabs)
        dialogHelper.setTitle(title)
        dialogHelper.setFullScreen(true)
        return dialogHelper.create()
    }
}
