/*
 * Shared by LibraryActivityPresenter, which writes both values, and LibraryListFragment, which
 * observes entries. The filter starts as "" and is exposed read-only; entries starts empty, so the
 * list shows its empty view until the first load.
 */
package com.brabedor.zotero.LibraryActivity.ViewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.brabedor.zotero.LibraryActivity.ListEntry

/**
 * What the library list shows: its entries and the filter text they were chosen by.
 */
class LibraryListViewModel : ViewModel() {
    private val libraryFilterText = MutableLiveData("")
    val entries = MutableLiveData<List<ListEntry>>(emptyList())

    fun setLibraryFilterText(query: String) {
        libraryFilterText.value = query
    }

    fun getLibraryFilterText(): LiveData<String> = libraryFilterText
}
