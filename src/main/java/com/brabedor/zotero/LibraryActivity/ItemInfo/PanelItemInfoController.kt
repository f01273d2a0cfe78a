/*
 * Chooses how an item's info panel is shown for the current window.
 */
package com.brabedor.zotero.LibraryActivity.ItemInfo

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.meldarix.lib.common.utils.ScreenUtils
import com.meldarix.lib.zoterostorage.Database.Item

/**
 * The app's panel: a centred dialog on tablet-sized windows, a bottom sheet otherwise. Both need a
 * FragmentActivity to host the tab pages; without one nothing is shown.
 */
class PanelItemInfoController : IPanelItemInfoController {
    /**
     * A null context, or one that is not a FragmentActivity, returns null; otherwise
     * ScreenUtils.isTabletWindow picks the dialog or the sheet, both given the activity and the
     * item.
     */
    override fun onCreatePanel(context: Context?, item: Item): IPanelDisplay? {
        val activity = context as? FragmentActivity ?: return null
        return if (ScreenUtils.isTabletWindow(activity)) ItemInfoDialogDisplay(activity, item)
        else ItemInfoSheetDisplay(activity, item)
    }
}
