/*
 * Shows a non-cancellable dialog listing every attachment of one item and drives their downloads.
 * show inflates the list and fills it through initRecyclerView, which also builds the
 * listener-carrying DownloadInfo map that startDownload hands to the download helper, so
 * startDownload finds nothing to start unless show ran first. Listener callbacks update the
 * adapter rows, and the adapter calls back onAllDownloaded when its list empties, which dismisses
 * the stored dialog.
 */
package com.brabedor.zotero.LibraryActivity.Dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.brabedor.zotero.LibraryActivity.Adapter.DownloadAttachmentAdapter
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.module.attachment.AttachmentDownloadHelper
import com.meldarix.module.attachment.DownloadInfo
import com.meldarix.module.attachmentmanager.AttachmentDownloadListener
import com.meldarix.zotero.R

class DownloadAllAttachmentDialog(
    val context: Context,
    val item: Item
) :
    OnAttachmentDownloadContract {
    private val TAG = "DownloadAllAttachmentDialog"

    /**
     * 保存条目及其下载信息
     * */

    private val downloadingAttachmentInfo = HashMap<Item, DownloadInfo>()
    private val adapter = DownloadAttachmentAdapter(this)
    /**
     * Created on first use, from the constructor's context rather than the one passed to show.
     */
    private val downloadAttachmentHelper: AttachmentDownloadHelper by lazy {
        AttachmentDownloadHelper(context)
    }
    private var dialog: Dialog? = null

    fun show(context: Context) {
        val dialog = MaterialAlertDialogBuilder(context)
            .create()
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_download_all_attachments, null)
        contentView.run {
            val recyclerView = this.findViewById<RecyclerView>(R.id.recycler_view)
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.adapter = adapter
        }
        initRecyclerView()
        dialog.setTitle(context.getString(R.string.download_all_attachments))
        dialog.setView(contentView)
        // Back presses and outside taps cannot close it; only the two buttons or onAllDownloaded
        // dismiss it.
        dialog.setCancelable(false)
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.hide)) { _, _ ->
            // 不取消下载
            dialog.dismiss()
        }
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel)) { _, _ ->
            downloadAttachmentHelper.cancelAllDownloading()
            dialog.dismiss()
        }
        this.dialog = dialog
        dialog.show()
    }

    private fun initRecyclerView() {
        val temp = arrayListOf<DownloadInfo>()
        // Each listener reports against its row's position at that moment: finished rows leave
        // the list, so the rows after them move up.
        item.attachments.forEach { attachment ->
            fun index() = adapter.data.indexOfFirst { it.item === attachment }
            // This listener-carrying instance goes only into the map; the adapter gets a separate
            // plain DownloadInfo for the same attachment, and index() finds that row by reference
            // to the attachment.
            DownloadInfo(attachment).apply {
                downloadListener = object : AttachmentDownloadListener {
                    override fun onSuccess(item: Item) {
                        adapter.onDownloaded(index())
                    }

                    override fun onError(item: Item, error: String) {
                        adapter.onCancelOrFail(index())
                    }

                    override fun onProgress(progress: Long, total: Long) {
                        adapter.onProgress(index(), progress, total)
                    }

                    override fun onCancel(item: Item) {
                        adapter.onCancelOrFail(index())
                    }
                }
                // Keyed by Item, so attachments that compare equal share one entry and only the
                // last listener is kept.
                downloadingAttachmentInfo[attachment] = this
                temp.add(DownloadInfo(attachment))
            }
        }
        adapter.setList(temp)
    }

    fun startDownload() {
        // HashMap iteration order, not attachment order, decides the order in which downloads are
        // requested.
        downloadingAttachmentInfo.entries.forEach {
            val downloadInfo = it.value
            downloadAttachmentHelper.downloadAttachment(
                downloadInfo.item,
                downloadInfo.downloadListener
            )
        }
    }

    override fun onAllDownloaded() {
        // Null until show has run, so a call before then does nothing.
        dialog?.dismiss()
    }
}
