/*
 * Lets the download adapter report that its last row was removed.
 */
package com.brabedor.zotero.LibraryActivity.Dialog

interface OnAttachmentDownloadContract {
    // TODO 如果有错误的话，Dialog不会关闭
    fun onAllDownloaded()
}
