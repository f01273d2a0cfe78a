package com.brabedor.zotero.LibraryActivity.Adapter

import com.meldarix.lib.zoterostorage.Database.Collection

/**
 * Implemented by the host of the list to react to collection taps.
 */
interface LibraryListInteractionListener {
    // User has tapped to open the collection
    fun onCollectionOpen(collection: Collection)
}
