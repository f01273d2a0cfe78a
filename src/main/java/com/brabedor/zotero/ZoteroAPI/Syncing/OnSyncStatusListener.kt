package com.brabedor.zotero.ZoteroAPI.Syncing

/**
 * Single callback that reports sync progress as a count out of a total.
 */
interface OnSyncStatusListener {
    fun onProgress(progress: Int, total: Int)
}
