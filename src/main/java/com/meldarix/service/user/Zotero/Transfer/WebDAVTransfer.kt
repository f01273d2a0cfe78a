/*
 * Adapts a Webdav client to IAttachmentTransfer. The constructor builds the client from the
 * address, credentials and insecure-SSL flag in WebDAVInfo. Downloads and uploads are handed to
 * that client together with the injected attachment storage. When the client is absent, calls
 * return an Rx error rather than throwing.
 */
package com.meldarix.service.user.Zotero.Transfer

import android.content.Context

import com.meldarix.lib.modelcommon.WebDAV.WebDAVInfo
import com.meldarix.lib.zoteroapi.Model.DownloadProgress
import com.meldarix.lib.zoterostorage.Contract.IAttachmentStorage
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.module.webdavsetup.Webdav
import com.meldarix.service.user.Contract.IAttachmentTransfer

import io.reactivex.Completable
import io.reactivex.Observable

class WebDAVTransfer(
    webDAVInfo: WebDAVInfo,
    val attachmentStorageManager: IAttachmentStorage
) : IAttachmentTransfer {
    private val TAG = "WebDAVTransfer"
    /**
     * Assigned once in init; each transfer method checks it before delegating.
     */
    private var webdav: Webdav? = null

    init {
        webdav = Webdav(
            webDAVInfo.address,
            webDAVInfo.username,
            webDAVInfo.password,
            webDAVInfo.allowInsecureSSL
        )

    }

    override fun getAttachmentStorage(): IAttachmentStorage {
        return attachmentStorageManager
    }

    override fun downloadItemRx(
        item: Item,
        groupID: Int,
        context: Context
    ): Observable<DownloadProgress> {
        if (webdav == null) {
            return Observable.error(Exception("WebDAV not initialized"))
        }

        // Progress events come straight from the client's stream.
        return webdav?.downloadFileRx(item, context, getAttachmentStorage())
            ?: Observable.error(Exception("WebDAV not initialized"))
    }

    override fun updateAttachment(attachment: Item): Completable {
        // Uses the same storage instance as downloads.
        return webdav?.uploadAttachment(attachment, getAttachmentStorage())
            ?: Completable.error(Exception("WebDAV not initialized"))
    }

    override fun getTransferType(): String {
        // Fixed label, separate from the TransferType constants.
        return "WebDAV"
    }
}
