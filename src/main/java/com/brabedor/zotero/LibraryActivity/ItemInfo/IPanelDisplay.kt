/*
 * Declares the contract for an item panel that can be shown and later closed.
 */
package com.brabedor.zotero.LibraryActivity.ItemInfo

/**
 * 展示条目信息的面板
 */
interface IPanelDisplay {
    fun show()

    fun close()
}
