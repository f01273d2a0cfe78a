/*
 * The two calls a view makes on the library presenter: set the filter text, or rebuild the shown
 * list.
 */
package com.brabedor.zotero.LibraryActivity

interface Contract {
    interface Presenter {
        /** Filters the shown list by the query ("" shows everything). */
        fun addFilterState(query: String)

        /** Shows the current collection's entries again, filtered and sorted. */
        fun redisplayItems()
    }
}
