/*
 * Holds a download row's title and progress ring, and shows the ring whenever progress is set.
 */
package com.brabedor.zotero.LibraryActivity.Adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldarix.lib.neatui.progressbar.NeatCircleProgressBar
import com.meldarix.zotero.R

class SimpleDownloadViewHolder(itemView: View) : BaseViewHolder(itemView) {
     var progressBar: NeatCircleProgressBar =
        itemView.findViewById(R.id.porgress_download)
     var txtAttachmentName: TextView = itemView.findViewById(R.id.txt_attachment_name)

    companion object {
        val UPDATE_PROGRESS = "update_progress"
    }

    fun setProgress(progress: Long, total: Long) {
        setDownloadProgressVisible(true)
        // Scales to a whole percent: 512 of 2048 gives 25; a total of 0 gives NaN or infinity,
        // which toInt turns into 0 or Int.MAX_VALUE.
        progressBar.progress = (progress.toFloat() / total * 100).toInt()
    }

    fun setDownloadProgressVisible(visible: Boolean) {
        if (visible) {
            progressBar.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.GONE
        }
    }
}
