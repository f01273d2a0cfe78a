/*
 * Holds the payload string that asks for a progress-only row rebind.
 */
package com.brabedor.zotero.LibraryActivity.Adapter

class PayLoads {
    companion object {
        val UPDATE_PROGRESS = "update_progress"
    }
}
