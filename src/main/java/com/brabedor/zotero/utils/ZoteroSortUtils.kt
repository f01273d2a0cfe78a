/*
 * Sorts list entries, items and collections by title, date, date added or author. sortEntries uses
 * a cached SortExecutor whose comparator compares raw field values, with titles and authors
 * lowercased. sortItems and sortCollections instead build string keys, turning text into pinyin,
 * and order those keys with SimpleComparator. Each method sorts ascending and reverses the result
 * when descending order is asked for.
 */
package com.brabedor.zotero.utils

import com.brabedor.zotero.LibraryActivity.ListEntry
import com.meldarix.lib.zoterostorage.Database.Collection
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.module.settings.SortMethod

import java.util.Comparator

class ZoteroSortUtils {

    /**
     * isSortedAscendingly is stored, but the comparator never reads it.
     */
    class SortExecutor(val sortedMethod: SortMethod = SortMethod.TITLE,
                       val isSortedAscendingly: Boolean = true) {

        val sortedMethodCollection: Comparator<ListEntry>
            get() = Comparator { o, o1 ->
                val SORT_LAST = "zzz"
                // Collections use their name unchanged and case-sensitive, items use the field
                // chosen by sortedMethod, and any other method gives null.
                val n: Comparable<*>? = when {
                    o.isCollection -> o.collection.name
                    sortedMethod == SortMethod.TITLE -> {
                        o.item.title.lowercase()
                    }
                    sortedMethod == SortMethod.DATE -> {
                        o.item.sortableDateString
                    }
                    sortedMethod == SortMethod.DATE_ADDED -> {
                        o.item.sortableDateAddedString
                    }
                    sortedMethod == SortMethod.AUTHOR -> {
                        val authorName = o.item.author.lowercase()
                        // An empty author becomes "zzz" so it sorts after most names, e.g. "adams"
                        // < "zzz".
                        if (authorName == "") SORT_LAST else authorName
                    }
                    else -> null
                }
                val n1: Comparable<*>? = when {
                    o1.isCollection -> o1.collection.name
                    sortedMethod == SortMethod.TITLE -> o1.item.title.lowercase()
                    sortedMethod == SortMethod.DATE -> {
                        o1.item.sortableDateString
                    }
                    sortedMethod == SortMethod.DATE_ADDED -> {
                        o1.item.sortableDateAddedString
                    }
                    sortedMethod == SortMethod.AUTHOR -> {
                        val authorName = o1.item.author.lowercase()
                        if (authorName == "") SORT_LAST else authorName
                    }
                    else -> null
                }
                // compareValues places a null key before any non-null one. A collection name and
                // an item title are compared as plain strings, so the two kinds interleave.
                compareValues(n, n1)
            }
    }

    companion object {

        private var sortExecutor: SortExecutor? = null

        private fun getExecutor(sortMethod: SortMethod, isSortedAscendingly: Boolean = true): SortExecutor {
            // Rebuild the cached executor when the requested sort method changes.
            if (sortExecutor == null || sortExecutor!!.sortedMethod != sortMethod) {
                sortExecutor = SortExecutor(sortMethod, isSortedAscendingly)
            }
            return this.sortExecutor!!
        }


        fun sortEntries(collections: List<ListEntry>, sortMethod: SortMethod, isSortedAscendingly: Boolean = true): List<ListEntry> {
            val executor = getExecutor(sortMethod, isSortedAscendingly)
            return collections.sortedWith(executor.sortedMethodCollection).let {
                // Reversing the ascending list gives descending order, and entries with equal keys
                // also come out in reverse input order.
                if (!isSortedAscendingly) it.reversed() else it
            }
        }

        fun sortItems(items: List<Item>, sortMethod: SortMethod, isSortedAscendingly: Boolean = true): List<Item> {
            // Keys are rebuilt on every comparison, so an item's pinyin conversion can run many
            // times.
            val comparator = getComparator()
            return items.sortedWith { item1, item2 ->
                comparator.compare(getSortKey(item1, sortMethod), getSortKey(item2, sortMethod))
            }.let {
                if (!isSortedAscendingly) it.reversed() else it
            }
        }

        /**
         * The collection key ignores sortMethod, so collections always sort by their name in
         * pinyin.
         */
        fun sortCollections(items: List<Collection>, sortMethod: SortMethod, isSortedAscendingly: Boolean = true): List<Collection> {
            val comparator = getComparator()
            return items.sortedWith { item1, item2 ->
                comparator.compare(getSortKey(item1, sortMethod), getSortKey(item2, sortMethod))
            }.let {
                if (!isSortedAscendingly) it.reversed() else it
            }
        }

        private fun getComparator(): Comparator<String> {
            // A fresh SimpleComparator each call; letter-led keys come first, e.g. "beta" before
            // "2019".
            return SimpleComparator()
        }


        /**
         * Dates are used as stored, while text becomes lowercase pinyin so that Chinese titles
         * sort among Latin ones.
         */
        private fun getSortKey(item: Item, sortMethod: SortMethod): String {
            return when (sortMethod) {
                SortMethod.TITLE -> {
                    item.title.toPinyin()
                }
                SortMethod.DATE -> {
                    item.sortableDateString
                }
                SortMethod.DATE_ADDED -> {
                    item.sortableDateAddedString
                }
                SortMethod.AUTHOR -> {
                    val author = item.author
                    // "zzz" starts with a letter, so SimpleComparator puts it after most author
                    // keys.
                    if (author.isEmpty()) {
                        "zzz"
                    } else {
                        author.toPinyin()
                    }
                }
                else -> {
                    // Any other sort method falls back to title order.
                    item.title.toPinyin()
                }
            }
        }

        private fun getSortKey(item: Collection, sortMethod: SortMethod): String {
            return item.name.toPinyin()
        }
    }
}
