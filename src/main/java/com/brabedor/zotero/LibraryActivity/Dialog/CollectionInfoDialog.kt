/*
 * Shows a collection's name, key, parent collection, whether it has children and its version as
 * labelled lines in a one-button alert dialog.
 */
package com.brabedor.zotero.LibraryActivity.Dialog

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meldarix.lib.zoterostorage.Database.Collection
import com.meldarix.zotero.R

class CollectionInfoDialog(
    val collection: Collection
) {
    fun show(context: Context) {
        // run just returns the StringBuilder, which setMessage accepts as a CharSequence.
        val text = run {
            StringBuilder().apply {
                append("分类名：${collection.name}")
                append(" \n")
                append("key: ${collection.key}")
                append(" \n")
                append("父Key: ${collection.parentCollection}")
                append(" \n")
                append("是否有子集合: ${collection.hasChildren()}")
                append(" \n")
                append("版本: ${collection.version}")
            }
        }
        MaterialAlertDialogBuilder(context)
            .setTitle(context.getString(R.string.collection_info))
            .setMessage(text)
            .setPositiveButton(context.getString(R.string.oK)) { _, _ -> }
            .show()
    }
}
