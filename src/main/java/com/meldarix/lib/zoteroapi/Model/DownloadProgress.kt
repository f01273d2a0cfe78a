/*
 * Copies a response body to a file and reports each chunk as it goes. saveWithProgress reads up to
 * 64 KiB at a time, writes the chunk, and gives onProgress a new step with the running byte count.
 * The callback runs on the calling thread.
 */
package com.meldarix.lib.zoteroapi.Model

import okhttp3.ResponseBody
import java.io.File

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

/** Writes a downloaded body to [file], telling [onProgress] of each step; gives the last step. */
fun ResponseBody.saveWithProgress(file: File, onProgress: (DownloadProgress) -> Unit): DownloadProgress {
    var step = DownloadProgress(0, contentLength())
    byteStream().use { input ->
        file.outputStream().use { output ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                output.write(buffer, 0, read)
                step = step.copy(progress = step.progress + read)
                onProgress(step)
            }
        }
    }
    /**
     * An empty body returns the first step, with progress 0, without calling onProgress.
     */
    return step
}
