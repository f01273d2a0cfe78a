/*
 * Holds a single shared instance, created through getInstance, that owns the group database, a
 * picker built around a ZoteroDB, and a lazily opened ZoteroDatabase. The current group is tracked
 * only in memory. It starts with id -1, and isUsingGroup tests against that value. Recently opened
 * attachments are written synchronously into ZoteroDatabase.
 */
package com.meldarix.module.zoterodb

import android.content.Context

import com.meldarix.lib.zoterostorage.Database.GroupInfo
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.lib.zoterostorage.Database.RecentlyOpenedAttachment
import com.meldarix.lib.zoterostorage.ZoteroDB.ZoteroDB
import com.meldarix.lib.zoterostorage.ZoteroDB.ZoteroDBPicker
import com.meldarix.lib.zoterostorage.ZoteroDB.ZoteroGroupDB
import com.meldarix.lib.zoterostorage.ZoteroDatabase

class ZoteroDBManager(application: Context) {

    val zoteroGroupDB: ZoteroGroupDB = ZoteroGroupDB(application.applicationContext)
    var zoteroDBPicker: ZoteroDBPicker = ZoteroDBPicker(ZoteroDB(application.applicationContext, -1), zoteroGroupDB)
        private set
    /**
     * Read from the picker once at construction, so it keeps this value even if zoteroDBPicker is
     * later assigned.
     */
    val zoteroDB: ZoteroDB = zoteroDBPicker.getZoteroDB()
    /**
     * Opened on first use, which is the first call to addRecentlyOpenedAttachments or destroy.
     */
    private val zoteroDatabase: ZoteroDatabase by lazy {
        ZoteroDatabase(application.applicationContext)
    }

    // An id of -1 means no group is selected
    private var currentGroup: GroupInfo = GroupInfo(-1, -1, "", "", "", "", "", "", "", -1)

    companion object {
        @Volatile
        private var instance: ZoteroDBManager? = null

        fun getInstance(context: Context): ZoteroDBManager {
            // Double-checked locking: the volatile read skips the lock once created, and the
            // second check inside the lock stops two threads from both constructing. Any context
            // passed after the first call is ignored.
            return instance ?: synchronized(ZoteroDBManager::class.java) {
                instance ?: ZoteroDBManager(context).also {
                    instance = it
                }
            }
        }
    }

    fun setCurrentGroup(groupInfo: GroupInfo) {
        this.currentGroup = groupInfo
    }

    fun getCurrentGroupId(): Int {
        return currentGroup.id
    }

    fun isUsingGroup(): Boolean {
        return currentGroup.id != -1
    }

    fun addRecentlyOpenedAttachments(attachment: Item) {
        // blockingAwait blocks the calling thread until the insert completes and rethrows its
        // error if it fails.
        zoteroDatabase.addRecentlyOpenedAttachments(RecentlyOpenedAttachment(attachment.itemKey, attachment.version)).blockingAwait()
    }

    fun destroy() {
        // Forces the lazy database to open if it has not been opened yet.
        zoteroDatabase.deleteEverything()
    }
}
