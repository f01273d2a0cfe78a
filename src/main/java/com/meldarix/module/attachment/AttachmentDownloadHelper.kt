/*
 * Starts, tracks and cancels attachment downloads through the Zotero API's download observable,
 * passing WebDAV info when present and the current group ID. downloadingMap, keyed by itemKey,
 * holds the per-download flag and disposable: onSubscribe creates the entry, and onComplete or
 * onError removes it. The cancel methods read that entry. Progress events reach the listeners on
 * the main thread, and the first event carrying a metadata hash writes attachment metadata to
 * ZoteroDB. Cancelling disposes the subscription and reports onCancel to the listener stored in
 * the entry.
 */
package com.meldarix.module.attachment

import android.content.Context
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.meldarix.lib.common.utils.ToastUtils
import com.meldarix.lib.log.MyLog
import com.meldarix.lib.modelcommon.WebDAV.WebDAVInfo
import com.meldarix.lib.zoteroapi.Exception.ZoteroNotFoundException
import com.meldarix.lib.zoteroapi.Model.DownloadProgress
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.lib.zoterostorage.ZoteroDB.ZoteroDB
import com.meldarix.module.attachmentmanager.AttachmentDownloadListener
import com.meldarix.module.webdavsetup.utils.WebDAVStorageHelper
import com.meldarix.module.zoterodb.ZoteroDBManager
import com.meldarix.service.user.ZTUserProvider
import com.meldarix.service.user.Zotero.IZoteroAPI
import com.meldarix.zotero.R
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 *  附件下载帮助类
 */
class AttachmentDownloadHelper(val context: Context) {
    private val TAG = "AttachmentDownloadHelper"
    /**
     * Resolved through ARouter on first access; the zoteroAPI initializer reads it, so the lookup
     * happens at construction.
     */
    private val userProvider: ZTUserProvider by lazy {
        ARouter.getInstance().build("/user/User").navigation() as ZTUserProvider
    }

    /**
     * Read once at construction; if it is null, the download chain in downloadAttachment is
     * skipped and no callback fires.
     */
    private var zoteroAPI: IZoteroAPI? = userProvider.getZoteroApi()

    private val zoteroDBManager: ZoteroDBManager by lazy {
        ZoteroDBManager.getInstance(context)
    }

    private val zoteroDB: ZoteroDB by lazy {
        zoteroDBManager.zoteroDB
    }

    /**
     * An entry is put in onSubscribe and removed in onComplete or onError;
     * cancelAttachmentDownload only clears its flag and leaves it in place.
     */
    private val downloadingMap = mutableMapOf<String, DownloadInfo>()

    private fun isWebDAVEnabled(): Boolean {
        return WebDAVStorageHelper.getInstance().isWebDAVEnabled
    }

    private fun notifyDownloadError(item: Item, error: String) {
        downloadingMap[item.itemKey]?.downloadListener?.onError(item, error)
    }

    private fun notifyDownloadingListeners(item: Item, progress: Long, total: Long) {
        downloadingMap[item.itemKey]?.downloadListener?.onProgress(progress, total)
    }

    private fun notifyDownloadFinished(item: Item) {
        downloadingMap[item.itemKey]?.downloadListener?.onSuccess(item)
    }

    private fun notifyDownloadCancelled(item: Item) {
        downloadingMap[item.itemKey]?.downloadListener?.onCancel(item)
    }

    // 执行附件下载
    fun downloadAttachment(item: Item, downloadListener: AttachmentDownloadListener?) {
        // A missing entry counts as not downloading, so only an entry whose flag is still true
        // blocks a second start; a cancelled entry has the flag false and lets a new download
        // replace it.
        if (downloadingMap[item.itemKey]?.isDownloading ?: false) {
            Log.d("zotero", "not downloading " + item.title + " because i am already downloading.")
            //if we are already downloading, just return.
            return
        }

        // Only changes an entry that already exists; a fresh download gets its entry in
        // onSubscribe.
        downloadingMap[item.itemKey]?.isDownloading = true

        val webDAVInfo: WebDAVInfo? = WebDAVStorageHelper.getWevDAVInfo(context.applicationContext)

        // This error goes only to the toast and the passed listener; no map entry is made.
        if (webDAVInfo == null && isWebDAVEnabled()) {
            //if the user wants to use webdav, but he hasnt set it up yet, return
            val errorMsg = context.getString(R.string.upload_error_webdav_not_configured)
            makeToastAlert(errorMsg)
            downloadListener?.onError(item, errorMsg)
            return
        }

        val currentGroupID = zoteroDBManager.getCurrentGroupId()

        // Download work runs on the IO scheduler and every observer callback on the main thread,
        // so the callbacks change downloadingMap on that thread.
        zoteroAPI?.downloadItemRx(item, currentGroupID, webDAVInfo, context.applicationContext)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<DownloadProgress> {
                // Per-subscription flag, so the metadata write happens at most once per download.
                var receivedMetadata = false
                override fun onSubscribe(d: Disposable) {
                    // Replaces any older entry, so the cancel methods get this subscription's
                    // disposable.
                    downloadingMap[item.itemKey] = DownloadInfo(item).apply { isDownloading = true; downloadDisposable = d }
                }

                override fun onNext(t: DownloadProgress) {
                    // Progress goes to the listener stored in the map entry, if any, and also to
                    // the listener passed in.
                    notifyDownloadingListeners(item, t.progress, t.total)

                    downloadListener?.onProgress(t.progress, t.total)

                    // The source label is picked from the WebDAV setting at the time of this
                    // event; the write runs on IO and its result is not observed.
                    if (!receivedMetadata && t.metadataHash != "") {
                        receivedMetadata = true
                        zoteroDB.updateAttachmentMetadata(
                            item.itemKey, t.metadataHash, t.mtime, if (isWebDAVEnabled()) {
                                "WEBDAV"
                            } else {
                                "ZOTERO_API"
                            }
                        ).subscribeOn(Schedulers.io()).subscribe()
                    }
                }

                override fun onError(e: Throwable) {
                    val disposable = downloadingMap[item.itemKey]?.downloadDisposable
                    // A disposed subscription means the download was cancelled; this only adds a
                    // log line, and the listener and toast below still fire.
                    if (disposable != null && disposable.isDisposed) {
                        MyLog.d("zotero", "Download was cancelled.")
                    }
                    MyLog.e("zotero", "got error " + e.toString())
                    downloadListener?.onError(item, e.toString())
                    // ZoteroNotFoundException gets a localized message; any other error shows its
                    // raw message.
                    if (e is ZoteroNotFoundException) {
                        makeToastAlert(context.getString(R.string.file_not_exist_on_zotero_server))
                    } else {
                        makeToastAlert("Error Message: " + e.message)
                    }

                    downloadingMap[item.itemKey]?.isDownloading = false
                    // Removing the entry lets a later downloadAttachment call for this item start.
                    downloadingMap.remove(item.itemKey)

                }

                override fun onComplete() {
                    downloadingMap[item.itemKey]?.isDownloading = false
                    downloadListener?.onSuccess(item)
                    downloadingMap.remove(item.itemKey)
                }

            })
    }


    fun cancelAttachmentDownload(item: Item) {
        // Missing or finished entries only log; only an entry whose flag is true is cancelled.
        if (downloadingMap[item.itemKey]?.isDownloading != true) {
            MyLog.d(TAG, "No downloading attachment [" + item.itemKey + "] to cancel")
            return
        }
        MyLog.d(TAG, "Try to cancel downloading of attachment [" + item.itemKey + "].")
        // Disposing ends the subscription; the entry stays in the map with the flag set false
        // below, which lets a later download of this item start.
        downloadingMap[item.itemKey]?.downloadDisposable?.dispose()
        downloadingMap[item.itemKey]?.isDownloading = false
        // Cancellation goes to the listener stored in the entry, not to the one passed to
        // downloadAttachment.
        downloadingMap[item.itemKey]?.downloadListener?.onCancel(item)
    }


    private fun makeToastAlert(msg: String) {
        ToastUtils.showToast(context, msg)
    }

    fun cancelAllDownloading() {
        // cancelAttachmentDownload changes only entry fields and never adds or removes keys, so
        // the iteration's key set stays fixed.
        for (i in downloadingMap) {
            cancelAttachmentDownload(i.value.item)
        }
    }
}
