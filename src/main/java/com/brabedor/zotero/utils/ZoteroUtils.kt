/*
 * String helpers for item data.
 */
package com.brabedor.zotero.utils

import android.content.Context

import com.meldarix.lib.zoterostorage.Database.Item

/**
 * The splitter breaks only where a lowercase letter meets a capital: DOI stays DOI, and
 * abstractNote becomes Abstract Note.
 */
object ZoteroUtils {
    /** "journalArticle" -> "Journal Article". */
    fun getItemTypeHumanReadableString(itemType: String, context: Context): String =
        itemType.replace(Regex("([a-z])([A-Z])"), "$1 $2").replaceFirstChar { it.uppercase() }

    /** A linked attachment's file is on the user's file system (data["path"]), not in storage. */
    fun isLinkedItem(item: Item): Boolean = item.data["linkMode"] == "linked_file"
}
