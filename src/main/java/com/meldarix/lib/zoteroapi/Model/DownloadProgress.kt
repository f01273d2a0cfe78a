package com.meldarix.lib.zoteroapi.Model

/**
 * One step of an attachment download: bytes received of total (-1 when the size is unknown).
 * metadataHash (the file's md5) and mtime stay "" and 0 until the file is in place.
 */
data class DownloadProgress(
    val progress: Long,
    val total: Long,
    val metadataHash: String = "",
    val mtime: Long = 0
)
