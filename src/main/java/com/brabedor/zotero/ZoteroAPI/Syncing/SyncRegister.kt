/*
 * Holds one process-wide SyncManager built from the API and database given to init. Callers must
 * call init before getInstance, and getDefault returns that same manager.
 */
package com.brabedor.zotero.ZoteroAPI.Syncing

import com.meldarix.lib.zoterostorage.ZoteroDatabase
import com.meldarix.service.user.Zotero.IZoteroAPI

class SyncRegister private constructor(zoteroAPI: IZoteroAPI, zoteroDatabase: ZoteroDatabase) {

    companion object {
        private var instance: SyncRegister? = null

        /**
         * Each call builds a new instance and SyncManager, replacing any earlier one.
         */
        fun init(zoteroAPI: IZoteroAPI, zoteroDatabase: ZoteroDatabase): SyncRegister {
            instance = SyncRegister(zoteroAPI, zoteroDatabase)
            return instance!!
        }

        fun getInstance(): SyncRegister {
            if (instance == null) {
                throw RuntimeException("SyncRegister not initialized")
            }
            return instance!!
        }
    }

    private val syncManager = SyncManager(
        zoteroAPI,
        zoteroDatabase
    )

    fun getDefault(): SyncManager {
        return syncManager
    }
}
