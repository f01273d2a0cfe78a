/*
 * The four outcomes of a download: byte progress, the finished file, a failure, or a cancel.
 */
package com.meldarix.lib.download.contract

import java.io.File

/**
 * 下载回调；回调在下载线程上执行。total 为 -1 表示大小未知。
 */
interface DownloadListener {
    fun onDownload(downloaded: Long, total: Long)
    fun onComplete(file: File)
    fun onFail(e: Exception)
    fun onCancel()
}
