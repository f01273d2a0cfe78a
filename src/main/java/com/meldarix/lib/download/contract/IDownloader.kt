/*
 * A cancellable download whose outcome arrives only through the listener, never as a return value.
 */
package com.meldarix.lib.download.contract

/**
 * 下载器：startDownload 开始下载，stopDownload 取消下载，结果通过 DownloadListener 回调
 */
interface IDownloader {
    fun startDownload()
    fun stopDownload()
    fun setDownloadListener(listener: DownloadListener)
}
