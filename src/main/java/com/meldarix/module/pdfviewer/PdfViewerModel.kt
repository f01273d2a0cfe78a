/*
 * Keeps the reader's state as LiveData that the reader and its panels both observe and write: tool
 * visibility, night mode, paging direction, page requests, the current page and the annotations.
 * Call initParams before loadAttachmentAnnotations, because the request uses the key that
 * initParams sets. Subscriptions are collected and dropped when the model is cleared.
 */
package com.meldarix.module.pdfviewer

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.meldarix.lib.log.MyLog
import com.meldarix.module.channel.PdfChannel
import com.meldarix.module.model.PdfAnnotation
import com.zaltero.sdk.pdf.PDFDoc
import io.reactivex.disposables.CompositeDisposable
import java.io.File

/**
 * 阅读器的状态：附件、文档、注释和视图设置。由宿主 Activity 持有，阅读器和它的面板共用一个实例。
 */
class PdfViewerModel : ViewModel() {
    private val TAG = "PdfViewerModel"

    val showTools = MutableLiveData<Boolean>()
    val nightMode = MutableLiveData(false)
    // true: page by page, false: continuous vertical scrolling
    val scrollHorizontal = MutableLiveData(false)
    // zero-based page the viewer is asked to go to
    val jumpToPageObserver = MutableLiveData<Int>()
    val curPageIndex = MutableLiveData(0)
    val pdfAnnotations = MutableLiveData<List<PdfAnnotation>>()

    var attachmentKey: String? = null
    var pdfUri: Uri? = null
    var curPdfFile: File? = null
    var pdfDoc: PDFDoc? = null

    private val disposables = CompositeDisposable()

    fun initParams(attachmentKey: String?, pdfUri: Uri?) {
        this.attachmentKey = attachmentKey
        this.pdfUri = pdfUri
    }

    /**
     * Asks the Dart side for the attachment's annotations. Its answer comes on the main thread;
     * an error, notImplemented or the time-out leaves the list as it is (no annotations).
     */
    fun loadAttachmentAnnotations() {
        // A null key is sent as an empty string.
        disposables.add(PdfChannel.getInstance().getAnnotations(attachmentKey ?: "").subscribe(
            { pdfAnnotations.value = it },
            { MyLog.w(TAG, "no annotations for $attachmentKey: ${it.message}") }))
    }

    /** No configuration file ships with the app: the SDK's defaults. */
    fun getPdfSdkConfig(): Any? = null

    /** A file uri is the file itself; any other uri is copied into the cache. */
    fun getFileFromUri(context: Context, uri: Uri): File? {
        // A file uri is used in place without a copy; a null path gives null.
        if (uri.scheme == "file") return uri.path?.let { File(it) }
        // A provider that yields no stream gives null.
        val input = context.contentResolver.openInputStream(uri) ?: return null
        // The file is named after the uri's last segment, or document.pdf when there is none, and
        // an existing cache file of that name is overwritten.
        val file = File(context.cacheDir, uri.lastPathSegment?.substringAfterLast('/') ?: "document.pdf")
        input.use { src -> file.outputStream().use { src.copyTo(it) } }
        return file
    }

    fun bindPdfDoc(doc: PDFDoc?) {
        pdfDoc = doc
    }

    override fun onCleared() {
        // Disposing the pending annotation request here means its answer is no longer delivered
        // once the model is gone.
        disposables.clear()
    }
}
