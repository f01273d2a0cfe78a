/*
 * A row holds either an item or a collection, never both; the private constructor is reached only
 * through the two public ones.
 */
package com.brabedor.zotero.LibraryActivity

import com.meldarix.lib.zoterostorage.Database.Collection
import com.meldarix.lib.zoterostorage.Database.Item

/**
 * One row of the library list: a collection or an item.
 */
class ListEntry private constructor(private val mItem: Item?, private val mCollection: Collection?) {
    constructor(item: Item) : this(item, null)
    constructor(collection: Collection) : this(null, collection)

    val isCollection: Boolean get() = mCollection != null

    fun isItem(): Boolean = mItem != null

    /**
     * Both getters throw IllegalStateException on the wrong kind, so check isCollection or isItem
     * first.
     */
    val item: Item get() = mItem ?: throw IllegalStateException("not an item")

    val collection: Collection get() = mCollection ?: throw IllegalStateException("not a collection")
}
