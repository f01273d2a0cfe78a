/*
 * Describes an attachment as either idle or downloading, with progress and total counts.
 */
package com.brabedor.zotero.LibraryActivity.Model

sealed class ItemAttachmentStatus {
    data class NotDownloading(val none : String? = null) : ItemAttachmentStatus()
    data class Downloading(val progress : Long, val total: Long) : ItemAttachmentStatus()
}
