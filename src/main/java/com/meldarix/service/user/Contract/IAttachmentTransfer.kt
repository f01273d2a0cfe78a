/*
 * Declares what a transfer back end offers: the local storage it writes into, a download that
 * reports progress as an Observable, an update of an attachment as a Completable, and a name for
 * its type.
 */
package com.meldarix.service.user.Contract

import android.content.Context
import com.meldarix.lib.zoteroapi.Model.DownloadProgress
import com.meldarix.lib.zoterostorage.Contract.IAttachmentStorage
import com.meldarix.lib.zoterostorage.Database.Item
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * A place attachment files are fetched from and sent to (e.g. a WebDAV server).
 */
interface IAttachmentTransfer {
    fun getAttachmentStorage(): IAttachmentStorage
    fun downloadItemRx(item: Item, groupID: Int, context: Context): Observable<DownloadProgress>
    fun updateAttachment(attachment: Item): Completable
    fun getTransferType(): String
}
