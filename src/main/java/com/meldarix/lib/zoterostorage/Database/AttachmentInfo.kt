package com.meldarix.lib.zoterostorage.Database

/**
 * What is known of a downloaded attachment file: its md5, its mtime and where it came from
 * ("WEBDAV" or "ZOTERO_API").
 */
data class AttachmentInfo(
    val itemKey: String,
    val md5: String,
    val mtime: Long,
    val downloadedFrom: String
)
