/*
 * Keeps the whole group's collections and items in memory and rebuilds the visible list from them
 * on every change. loadLibrary fills both lists. openCollection and addFilterState change the
 * current collection or the filter, then call redisplayItems, which writes into listModel.entries
 * for the list fragment to observe. Collections always come before items.
 */
package com.brabedor.zotero.LibraryActivity

import com.brabedor.zotero.LibraryActivity.ViewModels.LibraryListViewModel
import com.brabedor.zotero.utils.ZoteroSortUtils
import com.meldarix.lib.log.MyLog
import com.meldarix.lib.zoterostorage.Database.Collection
import com.meldarix.lib.zoterostorage.Database.Item

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The library's content from the local database: the current collection's sub-collections and
 * items, filtered by the list model's filter text and ordered by the sort preference.
 */
class LibraryActivityPresenter(
    private val model: LibraryActivityModel,
    private val listModel: LibraryListViewModel
) : Contract.Presenter {
    private var collections: List<Collection> = emptyList()
    private var items: List<Item> = emptyList()

    /** null: the library itself (its top-level collections and all its items). */
    var currentCollection: Collection? = null
        private set

    fun loadLibrary(groupID: Int) {
        // Both reads run on the io scheduler and the result is applied on the main thread, where
        // the LiveData write is made; if either read fails, the old lists stay and the error is
        // only logged.
        Single.zip(
            model.zoteroDatabase.getCollectionsForGroup(groupID),
            model.zoteroDatabase.getItemsForGroup(groupID)
        ) { c, i -> Pair(c, i) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (c, i) ->
                collections = c
                items = i
                redisplayItems()
            }, { MyLog.e("LibraryActivityPresenter", "cannot read the library: $it") })
    }

    fun openCollection(collection: Collection?) {
        currentCollection = collection
        redisplayItems()
    }

    override fun addFilterState(query: String) {
        listModel.setLibraryFilterText(query)
        redisplayItems()
    }

    override fun redisplayItems() {
        // Trimmed and lowercased once; a filter of " Smith " matches creator John Smith through
        // the firstName lastName string.
        val query = listModel.getLibraryFilterText().value.orEmpty().trim().lowercase()
        val current = currentCollection
        // At the root, a collection counts as top level when its parentCollection is not the key
        // of any loaded collection, so one whose parent is missing from the group shows here too.
        val keys = collections.map { it.key }.toSet()
        val shownCollections = (current?.subCollections ?: collections.filter { it.parentCollection !in keys })
            .filter { it.name.lowercase().contains(query) }
        // With a current collection an item must list its key in item.collections; at the root
        // every item passes. An empty query keeps every item, and every collection name too, since
        // contains("") is true.
        val shownItems = items.filter { item ->
            (current == null || current.key in item.collections) && (query.isEmpty() ||
                    item.title.lowercase().contains(query) ||
                    item.creators.any { "${it.firstName} ${it.lastName}".lowercase().contains(query) } ||
                    item.tags.any { it.lowercase().contains(query) })
        }
        // Collections and items are sorted separately by the same preference, then joined.
        val sortMethod = model.preferences.sortMethod
        val ascending = model.preferences.isSortedAscendingly
        listModel.entries.value =
            ZoteroSortUtils.sortCollections(shownCollections, sortMethod, ascending).map { ListEntry(it) } +
                    ZoteroSortUtils.sortItems(shownItems, sortMethod, ascending).map { ListEntry(it) }
    }
}
