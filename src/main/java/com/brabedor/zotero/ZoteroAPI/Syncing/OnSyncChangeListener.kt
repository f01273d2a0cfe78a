/*
 * Callback contract for showing sync state: animation, progress counts, the finished database, and
 * toast or error messages with a click handler.
 */
package com.brabedor.zotero.ZoteroAPI.Syncing

import com.meldarix.lib.zoterostorage.ZoteroDB.ZoteroDB

interface OnSyncChangeListener {
    fun startSyncAnimation(useSmallAnimation: Boolean)
    fun stopSyncAnimation()
    fun setSyncProgress(progress: Int, total: Int)
    fun finishLibrarySync(db: ZoteroDB)
    fun makeToastAlert(message: String)
    fun createErrorAlert(title: String, message: String, onClick: () -> Unit)
}
