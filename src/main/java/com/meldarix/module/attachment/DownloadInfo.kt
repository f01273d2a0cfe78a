/*
 * Everything starts idle: not downloading, no disposable and a NotDownloading status. Callers
 * change the fields themselves, and nothing here keeps them consistent.
 */
package com.meldarix.module.attachment

import com.brabedor.zotero.LibraryActivity.Model.ItemAttachmentStatus
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.module.attachmentmanager.AttachmentDownloadListener
import io.reactivex.disposables.Disposable

/**
 * One attachment's download: who listens, whether it runs, the handle that cancels it and the
 * status its row shows.
 */
class DownloadInfo(
    val item: Item,
    var downloadListener: AttachmentDownloadListener? = null
) {
    var isDownloading = false
    var downloadDisposable: Disposable? = null
    var status: ItemAttachmentStatus = ItemAttachmentStatus.NotDownloading()
}
