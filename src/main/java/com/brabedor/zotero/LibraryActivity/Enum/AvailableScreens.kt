/*
 * A null curPage means no page is requested; LibraryActivity resets it to null after opening one.
 */
package com.brabedor.zotero.LibraryActivity.Enum

/**
 * The pages of the library screen that LibraryActivityModel.curPage switches to.
 */
enum class AvailableScreens {
    TAG_MANAGER
}
