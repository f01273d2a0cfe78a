/*
 * Declares the factory that builds an item panel from an optional context, or returns null when it
 * makes none.
 */
package com.brabedor.zotero.LibraryActivity.ItemInfo

import android.content.Context

import com.meldarix.lib.zoterostorage.Database.Item

/**
 * 创建条目的信息面板
 */
interface IPanelItemInfoController {
    fun onCreatePanel(context: Context?, item: Item): IPanelDisplay?
}
