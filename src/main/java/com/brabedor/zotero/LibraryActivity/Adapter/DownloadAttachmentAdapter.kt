/*
 * Lists attachments being downloaded, one row per DownloadInfo, and keeps each row's progress ring
 * in step with its status. The download callbacks call onProgress, onCancelOrFail and onDownloaded
 * by position. The first two post a progress payload so only the ring is rebound, while finished
 * rows are removed and the contract is told once the list is empty.
 */
package com.brabedor.zotero.LibraryActivity.Adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.brabedor.zotero.LibraryActivity.Dialog.OnAttachmentDownloadContract
import com.brabedor.zotero.LibraryActivity.Model.ItemAttachmentStatus
import com.meldarix.module.attachment.DownloadInfo
import com.meldarix.zotero.R

class DownloadAttachmentAdapter(
    private val contract: OnAttachmentDownloadContract?
) :
    BaseQuickAdapter<DownloadInfo, SimpleDownloadViewHolder>(R.layout.item_entry_attachment_download) {

    override fun onBindViewHolder(
        holder: SimpleDownloadViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // No payload means a full rebind through convert; with payloads only the progress ring is
        // touched and the title keeps its earlier binding.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        payloads.forEach { payload ->
            when (payload) {
                // Matched by string equality, so the view holder's constant of the same value,
                // which the callbacks post, also lands here.
                PayLoads.UPDATE_PROGRESS -> {
                    val status = getItem(position).status
                    when (status) {
                        is ItemAttachmentStatus.Downloading -> {
                            holder.setProgress(status.progress, status.total)
                        }
                        else -> {
                            holder.setDownloadProgressVisible(false)
                        }
                    }
                }
            }
        }
    }


    override fun convert(holder: SimpleDownloadViewHolder, item: DownloadInfo) {
        val attachment = item.item
        holder.txtAttachmentName.text = attachment.title
        val status = item.status
        when (status) {
            is ItemAttachmentStatus.Downloading -> {
                holder.setDownloadProgressVisible(true)
                holder.setProgress(status.progress, status.total)
            }
            is ItemAttachmentStatus.NotDownloading -> {
                holder.setDownloadProgressVisible(false)
            }
        }
    }

    fun onDownloaded(position: Int) {
        val item = getItem(position)
        item.status = ItemAttachmentStatus.NotDownloading()
        // Removing before the emptiness check lets the last finished row fire onAllDownloaded;
        // otherwise the row that moved up into this position is rebound.
        remove(item)
        if (data.isEmpty()) {
            contract?.onAllDownloaded();
        } else {
            notifyItemChanged(position)
        }
    }

    fun onCancelOrFail(position: Int) {
        getItem(position).status = ItemAttachmentStatus.NotDownloading()
        notifyItemChanged(position, SimpleDownloadViewHolder.UPDATE_PROGRESS)
    }

    fun onProgress(position: Int, progress: Long, total: Long) {
        getItem(position).status = ItemAttachmentStatus.Downloading(progress, total)
        notifyItemChanged(position, SimpleDownloadViewHolder.UPDATE_PROGRESS)
    }



}
