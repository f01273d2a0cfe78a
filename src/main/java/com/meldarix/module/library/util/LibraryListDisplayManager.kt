/*
 * Holds one shared instance that forwards library list filter calls to whichever presenter and
 * view model were last registered. Until withPresenter or withLibraryListModel is called, or after
 * null is passed, the forwarding calls do nothing and the filter text reads as an empty string.
 */
package com.meldarix.module.library.util

import com.brabedor.zotero.LibraryActivity.Contract
import com.brabedor.zotero.LibraryActivity.ViewModels.LibraryListViewModel

class LibraryListDisplayManager {
    private var presenter: Contract.Presenter? = null
    private var libraryListModel: LibraryListViewModel? = null

    companion object {
        private var instance: LibraryListDisplayManager? = null
        /**
         * Builds the instance on the first call and returns that same one afterwards; the lock
         * wraps only the assignment.
         */
        fun getInstance(): LibraryListDisplayManager {
            if (instance == null) {
                synchronized(LibraryListDisplayManager::class.java) {
                    instance = LibraryListDisplayManager()
                }
            }
            return instance!!
        }
    }

    fun withPresenter(presenter: Contract.Presenter?) {
        this.presenter = presenter
    }

    fun withLibraryListModel(libraryListModel: LibraryListViewModel?) {
        this.libraryListModel = libraryListModel
    }

    fun addFilterState(query: String) {
        presenter?.addFilterState(query)
    }

    fun redisplayItems() {
        presenter?.redisplayItems()
    }

    fun setLibraryFilterText(query: String) {
        libraryListModel?.setLibraryFilterText(query)
    }

    fun getLibraryFilterText(): String {
        return libraryListModel?.getLibraryFilterText()?.value ?: ""
    }
}
