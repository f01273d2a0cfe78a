/*
 * Binds one library row in a RecyclerView to either a collection or an item, and drives the row's
 * attachment button and download progress ring. convert fills in the title, description, icon and
 * tag chips, then picks one attachment. Tapping the attachment button passes that attachment and
 * downloadingCallback to AttachmentOpenHelper. downloadingCallback updates the ring, restores the
 * button when the download ends, and then forwards each event to the listener set through
 * setDownloadListener. A row rebound while its attachment is still downloading shows an
 * indeterminate ring, because convert has no byte counts to display.
 */
package com.brabedor.zotero.LibraryActivity.ViewHolder

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.brabedor.zotero.LibraryActivity.ItemInfo.ItemDetailInfoPanelDialogHelper
import com.brabedor.zotero.LibraryActivity.ListEntry
import com.meldarix.lib.log.MyLog
import com.meldarix.lib.neatui.progressbar.NeatCircleProgressBar
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.module.attachment.AttachmentOpenHelper
import com.meldarix.module.attachmentmanager.AttachmentDownloadListener
import com.meldarix.module.item.ItemIconStyler
import com.meldarix.zotero.R
import com.meldarix.zotero.databinding.TagChipBinding

class ListEntryViewHolder(view: View) : RecyclerView.ViewHolder(view){
    val imageView : ImageView = view.findViewById(R.id.imgEntryIcon)
    val textView_title : TextView = view.findViewById(R.id.txtEntryTitle)
    val txtDescription  = view.findViewById<TextView>(R.id.txtEntryAuthor)
    val pdfImage : ImageButton = view.findViewById(R.id.imgOpenAttachment)
    val layout : ConstraintLayout = view.findViewById(R.id.container_item_library_entry)
    val btnMore : ImageButton = view.findViewById<ImageButton>(R.id.btn_more)
    val pgDownloading = view.findViewById<NeatCircleProgressBar>(R.id.progress_download)
    /**
     * Optional outer listener that receives every download event after the row's own views are
     * updated; it stays null until setDownloadListener is called.
     */
    private var downloadListener : AttachmentDownloadListener? = null
    val tagContainer = view.findViewById<ChipGroup>(R.id.tagsContainer)
    val containerProgress = view.findViewById<LinearLayout>(R.id.lv_progress_containter)


    /**
     * Handed to AttachmentOpenHelper for each download started from this row, and the row's views
     * are updated before each event is forwarded.
     */
    val downloadingCallback : AttachmentDownloadListener = object :
        AttachmentDownloadListener {
        override fun onProgress(progress: Long, total: Long) {
            updateProgress(progress, total)
            downloadListener?.onProgress(progress, total)
        }

        override fun onSuccess(item: Item) {
            setDownloadProgressVisible(false)
            setPdfImageVisible(true)
            downloadListener?.onSuccess(item)
        }

        // Error and cancel end the same way as success: the ring is hidden and the attachment
        // button comes back, so tapping it calls openOrDownloadAttachment again.
        override fun onError(item: Item, error: String) {
            setDownloadProgressVisible(false)
            setPdfImageVisible(true)
            downloadListener?.onError(item, error)
        }

        override fun onCancel(item : Item) {
            setDownloadProgressVisible(false)
            setPdfImageVisible(true)
            downloadListener?.onCancel(item)
        }

    }


    fun setDownloadingIndeterminate() {
        pgDownloading.setIndeterminate(true)
    }


    fun setDownloadListener(listener: AttachmentDownloadListener) {
        downloadListener = listener
    }





    /**
     * Collection entries are ignored, and cancellation is requested only while the helper reports
     * the item as downloading.
     */
    private fun cancelDownloading(entry: ListEntry) {
        if (!entry.isItem())return
        val ctx = itemView.context
        val attachmentOpenHelper = AttachmentOpenHelper.getInstance(ctx)

        if (attachmentOpenHelper.isAttachmentDownloading(entry.item)) {
            attachmentOpenHelper.cancelAttachmentDownload(entry.item)
        }

    }


    private fun showProgressDownloadingDialog(entry: ListEntry) {

    }

    /**
     * Takes a whole percentage from 0 to 100. The value is applied inside a posted Runnable, so it
     * lands on the view's UI thread even when the caller runs on another thread.
     */
    fun updateProgress(progress : Int) {
        pdfImage.setVisibility(View.GONE) // hide image
        setDownloadProgressVisible(true)
        // Leaves the indeterminate mode set by setDownloadingIndeterminate so the numeric value is
        // drawn.
        pgDownloading.setIndeterminate(false)
        pgDownloading.post(Runnable{
            pgDownloading.progress = progress

            MyLog.d("[Thread:${Thread.currentThread()}] 更新进度： ${progress}%")
        });
    }

    /**
     * Converts counts to a whole percentage: 512 of 2048 gives 25. With a total of zero, the float
     * division yields Infinity or NaN, which toInt turns into Int.MAX_VALUE or 0.
     */
    fun updateProgress(progress : Long,total : Long) {
        updateProgress(( progress.toFloat()/total*100).toInt())
    }

    fun setDownloadProgressVisible(visible : Boolean){
        if (visible){
            pgDownloading.setVisibility(View.VISIBLE)
        } else{
            pgDownloading.setVisibility(View.GONE)
        }
    }

    fun setPdfImageVisible(visible : Boolean){
        if (visible){
            pdfImage.setVisibility(View.VISIBLE)
        }else{
            pdfImage.setVisibility(View.GONE)
        }
    }

    /**
     * Recycled holders keep the previous row's chips and ring, so both are cleared before either
     * branch fills the row.
     */
    fun convert(position: Int, entry: ListEntry) {
        tagContainer.removeAllViews()
        setDownloadProgressVisible(false)
        // A collection shows only its name and icon; the description, attachment button and more
        // button are hidden, and the method returns early.
        if (entry.isCollection) {
            textView_title.text = entry.collection.name
            txtDescription.visibility = View.GONE
            imageView.setImageResource(ItemIconStyler.getCollectionIconRes())
            setPdfImageVisible(false)
            btnMore.visibility = View.GONE
            return
        }
        val item = entry.item
        val ctx = itemView.context
        textView_title.text = item.title
        // Joins the author and the first four characters of the sortable date, dropping empty
        // parts. An author A with a date starting with four year digits gives "A · " plus those
        // digits, and an item with neither part hides the line.
        txtDescription.text = listOf(item.author, item.sortableDateString.take(4)).filter { it.isNotEmpty() }.joinToString(" · ")
        txtDescription.visibility = if (txtDescription.text.isEmpty()) View.GONE else View.VISIBLE
        imageView.setImageResource(ItemIconStyler.requireItemIconRes(item.itemType))
        item.tags.forEach { tag ->
            val chip = TagChipBinding.inflate(LayoutInflater.from(ctx), tagContainer, false).root as Chip
            chip.text = tag
            tagContainer.addView(chip)
        }
        btnMore.visibility = View.VISIBLE
        // The info panel opens only when the row's context is a FragmentActivity; with any other
        // context the tap does nothing.
        btnMore.setOnClickListener {
            (ctx as? FragmentActivity)?.let { ItemDetailInfoPanelDialogHelper.getInstance(it).showItemInfo(it, item) }
        }
        // The item's own file (an attachment item), else its PDF, else its first attachment.
        val attachment = if (item.itemType == "attachment") item
            else item.attachments.firstOrNull { it.data["contentType"] == "application/pdf" } ?: item.attachments.firstOrNull()
        // Without an attachment the button is hidden and no attachment handlers are bound.
        setPdfImageVisible(attachment != null)
        if (attachment == null) return
        pdfImage.setOnClickListener {
            AttachmentOpenHelper.getInstance(ctx).openOrDownloadAttachment(attachment, downloadingCallback)
        }
        // The attachment is wrapped in a ListEntry because that is what cancelDownloading accepts.
        containerProgress.setOnClickListener { cancelDownloading(ListEntry(attachment)) }
        // A download started before this row was rebound may still be running, so the ring is
        // shown in indeterminate mode, since no counts are known here.
        if (AttachmentOpenHelper.getInstance(ctx).isAttachmentDownloading(attachment)) {
            setDownloadingIndeterminate()
            setPdfImageVisible(false)
            setDownloadProgressVisible(true)
        }
    }
}
