/*
 * Opens Zotero attachments for an Activity, downloading them first when no local copy exists and
 * checking a local copy's MD5 against the database when that option is on.
 * openOrDownloadAttachment hands linked files to the storage manager and opens existing files
 * through openPDF. It sends missing files through downloadAndOpenAttachment and
 * downloadAttachment, which stream progress from the Zotero API on the io scheduler and report
 * back on the main thread. Per-item download state lives in downloadingMap, keyed by itemKey.
 * requestOpenQueue records open requests so that only the most recently requested item is opened
 * when its download ends.
 */
package com.meldarix.module.attachment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.util.Log
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.brabedor.zotero.utils.ZoteroUtils
import com.meldarix.lib.common.extensions.toast
import com.meldarix.lib.log.MyLog
import com.meldarix.lib.zoteroapi.Exception.ZoteroNotFoundException
import com.meldarix.lib.zoteroapi.Model.DownloadProgress
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.lib.zoterostorage.ZoteroDB.ZoteroDB
import com.meldarix.module.attachmentmanager.AttachmentDownloadListener
import com.meldarix.module.settings.PreferenceManager
import com.meldarix.module.webdavsetup.utils.WebDAVStorageHelper
import com.meldarix.module.zoterodb.ZoteroDBManager
import com.meldarix.service.storage.manager.AttachmentStorageManager
import com.meldarix.service.user.ZTUserProvider
import com.meldarix.service.user.Zotero.IZoteroAPI
import com.meldarix.zotero.R
import io.reactivex.Completable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.FileNotFoundException
import java.util.HashMap
import java.util.LinkedList

class AttachmentOpenHelper private constructor(private val context: Context) {

    private val TAG = "AttachmentOpenHelper"

    private val preferences: PreferenceManager by lazy { PreferenceManager.getInStance(context) }
    private val attachmentStorageManager by lazy {
        // The kept context must be an Activity on first use of this field, or the cast throws.
        AttachmentStorageManager.getInstance(context as Activity)
    }
    /**
     * Download state per itemKey. downloadAndOpenAttachment creates an entry, and
     * downloadAttachment's observer removes it on error or completion.
     */
    private val downloadingMap: MutableMap<String, DownloadInfo> = HashMap()
    /**
     * Open requests in the order they were made; only the last one is opened when a download
     * finishes.
     */
    private val requestOpenQueue: LinkedList<Item> = LinkedList()

    private val userProvider: ZTUserProvider by lazy {
        ARouter.getInstance().build("/user/User").navigation() as ZTUserProvider
    }
    /**
     * Reading this at construction forces userProvider to resolve through ARouter when the
     * instance is built.
     */
    private var zoteroAPI: IZoteroAPI? = userProvider.getZoteroApi()
    private val zoteroDBManager: ZoteroDBManager by lazy { ZoteroDBManager.getInstance(context) }
    private val zoteroDB: ZoteroDB by lazy { zoteroDBManager.zoteroDB }

    /**
     * Both preferences are read once when the shared instance is built, so changes made later are
     * not seen by it; isWebDAVEnabled, by contrast, is read on every access.
     */
    private val checkMd5BeforeOpen = preferences.shouldCheckMd5SumBeforeOpening()
    private val uploadAttachmentEnable = preferences.isAttachmentUploadingEnabled

    companion object {
        private var instance: AttachmentOpenHelper? = null

        // Only the first call's context is kept (the Activity under a wrapper, such as a view's
        // ContextThemeWrapper). Later calls return the same instance whatever context they pass.
        fun getInstance(context: Context): AttachmentOpenHelper {
            if (instance == null) {
                // The walk yields null once a context is not a ContextWrapper, so if no Activity
                // is found the given context itself is kept.
                instance = AttachmentOpenHelper(generateSequence(context) { (it as? ContextWrapper)?.baseContext }.firstOrNull { it is Activity } ?: context)
            }
            return instance!!
        }
    }

    fun openAttachment(item: Item) {
        // Same path as openOrDownloadAttachment, with no caller listener to update.
        openOrDownloadAttachment(item, null)
    }

    fun isAttachmentExist(item: Item): Boolean {
        try {
            // Any exception is logged and counted as a missing file, which sends callers down the
            // download path.
            return attachmentStorageManager.checkIfAttachmentExists(item, false)
        } catch (e: Exception) {
            MyLog.w(
                TAG,
                context.getString(R.string.attachment_file_not_found)
            )
            return false
        }
    }

    fun isAttachmentDownloading(item: Item): Boolean {
        // False when there is no entry for the key, for example after a download has completed or
        // failed.
        return downloadingMap[item.itemKey]?.isDownloading ?: false
    }

    fun openOrDownloadAttachment(
        item: Item,
        downloadingListener: AttachmentDownloadListener?
    ) {

        // Linked files are opened in place and never downloaded or MD5-checked.
        if (ZoteroUtils.isLinkedItem(item)) {
            // file is not stored in zotero cloud but on the user's filesystem instead
            val openResult = attachmentStorageManager.openLinkedAttachment(item)
            if (openResult == null) {
                // then there was an error opening the file.
                makeToastAlert("Error, could not find linked attachment ${item.data["path"]}")
            }
            return
        }

        if (isAttachmentExist(item)) {
            // The file is held only when the check is enabled, the database has an MD5 for the
            // item, and the local file does not match it; a missing MD5 key opens the file as is.
            if (checkMd5BeforeOpen &&
                zoteroDB.hasMd5Key(item, isWebDAVEnabled) &&
                !attachmentStorageManager.validateMd5ForItem(item, zoteroDB.getMd5Key(item))
            ) {
                // local file has a different md5 checksum than the metadata.
                requestOpenQueue.add(item)
                showConflictResoverDialog(item, downloadingListener)
            } else {
                openPDF(item)
            }
        } else {
            downloadingListener?.let {
                // This only updates an entry that already exists. downloadAndOpenAttachment then
                // replaces that entry unless it is still downloading.
                downloadingMap[item.itemKey]?.downloadListener = downloadingListener
            }
            downloadAndOpenAttachment(item, downloadingListener)
        }
    }

    private fun showConflictResoverDialog(
        item: Item,
        downloadingListener: AttachmentDownloadListener?
    ) {

        // Yes discards the local copy and downloads it again; the item, already queued before the
        // dialog, is queued a second time. No opens the local file, but only if the item is still
        // the latest request.
        createYesNoPrompt(
            context.getString(R.string.file_conflict),
            context.getString(R.string.local_attachment_conflict_warning), context.getString(R.string.oK), context.getString(R.string.cancel),
            {
                attachmentStorageManager.deleteAttachment(item)
                downloadAndOpenAttachment(item, downloadingListener)
            }) { openRecentRequestDownloaded(item) }
    }

    /**
     * Handle open request for a downloaded item. Only the most recent requested item will be
     * opened.
     */
    private fun openRecentRequestDownloaded(attachment: Item) {
        // For example, if A then B are requested, the queue is [A, B]; when A finishes, the last
        // entry is B, so A stays closed, and B opens when it finishes.
        if (requestOpenQueue.peekLast() == attachment) {
            openPDF(attachment)
        }
    }

    private fun openPDF(attachment: Item) {
        Completable.fromAction {
            // Recording the open happens on the io thread and only when uploading is enabled; the
            // file is opened afterwards on the main thread.
            if (uploadAttachmentEnable) {
                zoteroDBManager.addRecentlyOpenedAttachments(attachment)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                try {
                    doOpenAttachment(attachment)
                    // after opening file successfully, clear the queue
                    requestOpenQueue.clear()
                } catch (e: ActivityNotFoundException) {
                    showNoPdfOpenerDialog(attachment)
                } catch (e: IllegalArgumentException) {
                    makeToastAlert("There was an error opening your PDF. If you are on a huawei device, this is a known error with their implementation of file access. Try changing the storage location to a custom path in settings.")
                } catch (e: FileNotFoundException) {
                    makeToastAlert("There was an error opening your PDF. Please redownload your file.")
                }
            }
            .subscribe({}) { error ->
                if (error is FileNotFoundException) {
                    Log.d("zotero", "file not found")
                } else makeToastAlert("Error Message: " + error.message)
            }
    }

    private fun doOpenAttachment(attachment: Item) {
        // The preference is read on each open, so switching readers takes effect immediately.
        if (!preferences.isUseExternalPdfReader) {
            jumpToAttachmentViewer(attachment)
        } else {
            // The intent is built by the storage manager and launched only if the context is an
            // Activity.
            startActivity(attachmentStorageManager.openAttachment(attachment))
        }
    }

    private fun showNoPdfOpenerDialog(attachment: Item) {
    }

    private fun createYesNoPrompt(
        title: String,
        message: String,
        yesString: String,
        noString: String,
        yesClick: () -> Unit,
        noClick: () -> Unit
    ) {
        val alert = MaterialAlertDialogBuilder(context)
        alert.setTitle(title)
        alert.setMessage(message)
        alert.setPositiveButton(yesString) { dialog, which -> yesClick() }
        alert.setNegativeButton(noString) { dialog, which -> noClick() }
        try {
            // show throws BadTokenException when the Activity's window is no longer valid; the
            // prompt is then skipped and the error logged.
            alert.show()
        } catch (e: WindowManager.BadTokenException) {
            MyLog.e(TAG, "error creating window bro")
        }
    }

    /**
     * Depending on the context type, will do a toast alert.
     * */
    private fun makeToastAlert(msg: String) {
        (context as? Activity)?.run { toast(this, msg) }
            ?: (context as? Fragment)?.run { toast(this, msg) }
    }

    private fun createErrorAlert(title: String, message: String, finishClick: () -> Unit) {
        val alert = MaterialAlertDialogBuilder(context)
        alert.setTitle(title)
        alert.setMessage(message)
        // The button title is a literal here, unlike the string resources used by
        // createYesNoPrompt.
        alert.setPositiveButton("Ok") { dialog, which -> finishClick() }
        try {
            alert.show()
        } catch (e: WindowManager.BadTokenException) {
            MyLog.e(TAG, "error cannot show error dialog. $message")
        }
    }

    fun cancelAttachmentDownload(item: Item) {
        // Cancelling only proceeds while the entry is flagged as downloading; otherwise it logs
        // and returns.
        if (downloadingMap[item.itemKey]?.isDownloading != true) {
            MyLog.d(TAG, "No downloading attachment [" + item.itemKey + "] to cancel")
            return
        } else {
            MyLog.d(TAG, "Try to cancel downloading of attachment [" + item.itemKey + "].")
        }
        val downloadInfo = downloadingMap[item.itemKey]
        // Disposing stops the stream without calling onError or onComplete, so the entry stays in
        // the map with isDownloading false. A later downloadAndOpenAttachment then replaces it.
        downloadInfo?.downloadDisposable?.dispose()
        downloadInfo?.isDownloading = false
        // This notifies the listener stored in the entry, which is the caller's listener, not the
        // internal one created by downloadAndOpenAttachment.
        downloadInfo?.downloadListener?.onCancel(item)
    }

    private fun downloadAttachment(
        item: Item,
        downloadingListener: AttachmentDownloadListener?
    ) {
        // A second request for an item that is already downloading is ignored, so only one stream
        // runs per itemKey.
        if (downloadingMap[item.itemKey]?.isDownloading == true) {
            Log.d("zotero", "not downloading " + item.title + " because i am already downloading.")
        } else {
            // The flag is set only if downloadAndOpenAttachment created the entry beforehand.
            downloadingMap[item.itemKey]?.isDownloading = true
            val webDAVInfo = WebDAVStorageHelper.getWevDAVInfo(context.applicationContext)
            // Missing WebDAV settings matter only when WebDAV is enabled; otherwise webDAVInfo may
            // be null and the Zotero API is used.
            if (webDAVInfo == null && isWebDAVEnabled) {
                makeToastAlert("WebDAV is enabled but no WebDAV server is configured. Please configure a WebDAV server in settings.")
                // Told like a failed download, so the item is no longer taken for downloading.
                downloadingListener?.onError(item, "WebDAV is not configured")
                downloadingMap.remove(item.itemKey)
                return
            }

            val groupID = zoteroDBManager.getCurrentGroupId()

            zoteroAPI?.downloadItemRx(item, groupID, webDAVInfo, context.applicationContext)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Observer<DownloadProgress> {
                    // This is per subscription, so each download writes its attachment metadata at
                    // most once.
                    private var receivedMetadata = false

                    override fun onSubscribe(d: Disposable) {
                        // The disposable is kept in the entry so that cancelAttachmentDownload can
                        // stop this stream.
                        downloadingMap[item.itemKey]?.downloadDisposable = d
                    }

                    override fun onNext(progress: DownloadProgress) {
                        // Progress goes both to the listener stored in the entry and to the
                        // listener passed into this call.
                        notifyDownloadingListeners(
                            item, progress.progress,
                            progress.total
                        )
                        downloadingListener?.onProgress(progress.progress, progress.total)
                        // The first progress event carrying a non-empty hash stores the hash,
                        // mtime and storage source. The write runs on the io scheduler, and its
                        // result is not observed.
                        if (!receivedMetadata && progress.metadataHash != "") {
                            receivedMetadata = true
                            zoteroDB.updateAttachmentMetadata(
                                item.itemKey,
                                progress.metadataHash,
                                progress.mtime,
                                if (isWebDAVEnabled) "WEBDAV" else "ZOTERO_API"
                            )
                                .subscribeOn(Schedulers.io())
                                .subscribe()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // This only logs; the error is still reported and the entry removed either
                        // way.
                        if (downloadingMap[item.itemKey]?.downloadDisposable?.isDisposed == true) {
                            MyLog.d("zotero", "Download was cancelled.")
                        }
                        MyLog.e("zotero", "got error $e")
                        // The listener runs before the entry is removed below, so
                        // notifyDownloadError can still reach the entry's listener.
                        downloadingListener?.onError(item, e.toString())
                        if (e is ZoteroNotFoundException) {
                            makeToastAlert(
                                context.getString(R.string.file_not_exist_on_zotero_server)
                            )
                        } else {
                            makeToastAlert("Error Message: " + e.message)
                        }
                        downloadingMap[item.itemKey]?.isDownloading = false
                        // After removal, isAttachmentDownloading returns false, and a new request
                        // starts a fresh download.
                        downloadingMap.remove(item.itemKey)
                    }

                    override fun onComplete() {
                        downloadingMap[item.itemKey]?.isDownloading = false
                        // The success callback runs while the entry still exists, so
                        // notifyDownloadFinished inside it can reach the stored listener before
                        // removal.
                        downloadingListener?.onSuccess(item)
                        downloadingMap.remove(item.itemKey)
                    }
                })
        }
    }

    private val isWebDAVEnabled: Boolean
        get() {
            return WebDAVStorageHelper.getInstance().isWebDAVEnabled
        }

    private fun downloadAndOpenAttachment(
        item: Item,
        downloadingListener: AttachmentDownloadListener?
    ) {
        // A fresh entry replaces any earlier one for this key unless that one is still downloading,
        // and the item is queued before the download starts so the open-queue rules apply to it.
        if (!isAttachmentDownloading(item)) downloadingMap[item.itemKey] = DownloadInfo(item, downloadingListener).apply {
            this.downloadListener = downloadingListener
        }
        requestOpenQueue.add(item)
        // This internal listener handles the queue and MD5 logic, then forwards each result to the
        // listener stored in downloadingMap.
        downloadAttachment(item, object : AttachmentDownloadListener {
            override fun onProgress(progress: Long, total: Long) {

            }

            override fun onError(attachment: Item, errorMessage: String) {
                notifyDownloadError(attachment, errorMessage)
                // if cannot download file, then remove it from the queue
                removeWaitingOpenQueueIfTop(attachment)
            }

            override fun onSuccess(attachment: Item) {
                // When a downloaded file fails the MD5 check, it is deleted and neither opened nor
                // reported as a success to the stored listener.
                if (checkMd5BeforeOpen &&
                    zoteroDB.hasMd5Key(attachment) &&
                    !attachmentStorageManager.validateMd5ForItem(
                        attachment,
                        zoteroDB.getMd5Key(attachment)
                    )
                ) {
                    MyLog.d(
                        "AttachmentDownload",
                        "md5 error on attachment " + zoteroDB.getMd5Key(
                            attachment
                        )
                    )
                    val md5Msg = context.getString(R.string.md5_conflict_error)
                    makeToastAlert(md5Msg)
                    attachmentStorageManager.deleteAttachment(attachment)
                } else {
                    // The file opens only if it is still the latest request, but success is
                    // reported to the listener either way.
                    openRecentRequestDownloaded(attachment)
                    notifyDownloadFinished(attachment)
                }
            }

            override fun onCancel(attachment: Item) {
                notifyDownloadCancelled(attachment)
                removeWaitingOpenQueueIfTop(attachment)
            }
        })
    }

    /**
     * Remove the attachment from the open queue, if it is now at the end of queue
     * */
    private fun removeWaitingOpenQueueIfTop(attachment: Item) {
        // peekLast returns null on an empty queue, so nothing is removed then; an item that is not
        // last stays queued.
        if (requestOpenQueue.peekLast() == attachment) {
            requestOpenQueue.removeLast()
        }
    }

    private fun notifyDownloadError(attachment: Item, errorMessage: String) {
        // Each notify method forwards to the listener stored for the item's key and does nothing
        // when there is no entry or listener.
        downloadingMap[attachment.itemKey]?.downloadListener?.onError(attachment, errorMessage)
    }

    private fun notifyDownloadingListeners(item: Item, progress: Long, total: Long) {
        downloadingMap[item.itemKey]?.downloadListener?.onProgress(progress, total)
    }

    private fun notifyDownloadFinished(attachment: Item) {
        downloadingMap[attachment.itemKey]?.downloadListener?.onSuccess(attachment)
    }

    private fun notifyDownloadCancelled(attachment: Item) {
        downloadingMap[attachment.itemKey]?.downloadListener?.onCancel(attachment)
    }

    private fun jumpToAttachmentViewer(attachment: Item) {
        // The viewer receives the key, the local file path and the content type from the item's
        // data as ARouter extras.
        val attachmentFile = attachmentStorageManager.getAttachmentFile(attachment)
        val attachmentType = attachment.data["contentType"]
        val attachmentKey = attachment.itemKey
        ARouter.getInstance().build("/attachment/AttachmentViewerActivity")
            .withString("attachment_key", attachmentKey)
            .withString("attachment_path", attachmentFile.path)
            .withString("attachment_type", attachmentType)
            .navigation()
    }

    private fun startActivity(intent: Intent) {
        (context as? Activity)?.let {
            it.startActivity(intent)
        }
    }
}
