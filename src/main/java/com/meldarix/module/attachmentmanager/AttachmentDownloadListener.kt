/*
 * onProgress carries byte counts, not a percentage, so a listener must divide by total itself, and
 * only when total is not -1.
 */
package com.meldarix.module.attachmentmanager

import com.meldarix.lib.zoterostorage.Database.Item

/**
 * Hears one attachment download: progress in bytes (total -1 when unknown), then success, error
 * or cancel.
 */
interface AttachmentDownloadListener {
    fun onProgress(progress: Long, total: Long)
    fun onSuccess(attachment: Item)
    fun onError(attachment: Item, errorMessage: String)
    fun onCancel(attachment: Item)
}
