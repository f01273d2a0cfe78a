/*
 * Calls ZoteroDatabase's attachment_info methods with this library's groupID filled in. The
 * database is injected from the application's component in init, so the application context must
 * implement AppComponentProvider, or the cast fails during construction. The reads run at once on
 * the caller's thread, while the update returns a Completable that writes only when subscribed.
 */
package com.meldarix.lib.zoterostorage.ZoteroDB

import android.content.Context

import com.meldarix.lib.common.di.AppComponentProvider
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.lib.zoterostorage.ZoteroDatabase

import io.reactivex.Completable

import javax.inject.Inject

/**
 * One library (groupID -1 is the user's own) seen through the app's database: the md5 metadata of
 * its downloaded attachments.
 */
class ZoteroDB(val context: Context, val groupID: Int) {

    @Inject
    lateinit var zoteroDatabase: ZoteroDatabase

    init {
        (context.applicationContext as AppComponentProvider).inject(this)
    }

    /**
     * True when an md5 is stored for the attachment; with onlyWebdav, only one that came from
     * WebDAV counts.
     */
    fun hasMd5Key(item: Item, onlyWebdav: Boolean = false): Boolean {
        val info = zoteroDatabase.getAttachmentInfo(groupID, item.itemKey) ?: return false
        // An empty stored md5 counts as absent.
        return info.md5 != "" && (!onlyWebdav || info.downloadedFrom == "WEBDAV")
    }

    fun getMd5Key(item: Item): String = zoteroDatabase.getAttachmentInfo(groupID, item.itemKey)?.md5 ?: ""

    fun updateAttachmentMetadata(itemKey: String, md5: String, mtime: Long, downloadedFrom: String): Completable =
        zoteroDatabase.writeAttachmentInfo(groupID, itemKey, md5, mtime, downloadedFrom)
}
