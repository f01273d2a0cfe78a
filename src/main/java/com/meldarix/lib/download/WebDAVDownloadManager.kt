/*
 * Downloads files over HTTP through OkDownload while feeding WebDAV credentials to LibDownload,
 * and reports progress, completion, failure and cancellation to caller-supplied callbacks.
 * startDownload pushes the stored credentials into the LibDownload singleton, builds a
 * multi-connection task, records it in downloadingTaskMap under a URL-derived key and enqueues it.
 * The listener's taskEnd removes that key in every outcome, so cancelDownload can only find a task
 * while it is still running. Credentials reach the requests only through LibDownload's
 * interceptor, so LibDownload.init is expected to have run first.
 */
package com.meldarix.lib.download

import android.content.Context
import android.os.Build

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4
import com.liulishuo.okdownload.core.listener.assist.Listener4Assist
import com.meldarix.lib.log.MyLog

import java.io.File

class WebDAVDownloadManager private constructor(context: Context){

    companion object{
        private var instance:WebDAVDownloadManager? = null
        /**
         * 获取实例
         * 如果实例为空则新建实例
         */
        fun getInstance(context: Context):WebDAVDownloadManager{
            if (instance==null){
                synchronized(WebDAVDownloadManager::class.java){
                    if (instance==null)
                        instance = WebDAVDownloadManager(context)
                }
            }
            return instance!!
        }
    }

    private val TAG = "WebDAVDownloadManager"

    private var userName = ""
    private var password = ""
    private var multiThreadNum = 4
    private var defaultDownloadDir = getCacheDir(context)
    /**
     * Holds one entry per key, so a second startDownload for the same URL overwrites the entry of
     * the first task.
     */
    private val downloadingTaskMap = mutableMapOf<String, DownloadTask>()

    /**
     * Stored only here; they reach LibDownload at the next startDownload, so a download that is
     * already running keeps the credentials it started with.
     */
    fun setCredentials(userName: String, password: String){
        this.userName = userName
        this.password = password
    }

    /**
     * Clears the stored values only; the next startDownload still calls ensureWebDAV, now with
     * empty strings.
     */
    fun disableCredentials(){
        this.userName = ""
        this.password = ""
    }

    /**
     * Creates the folder and its parents when the path is not already a directory, and becomes the
     * target of later calls to the path-based overload.
     */
    fun setDefaultDownloadPath(path: String){
        val dir = File(path)
        if (!dir.isDirectory){
            dir.mkdirs()
        }
        defaultDownloadDir = dir
    }

    /**
     * Download a file from WebDAV server.
     *
     * @param url                   The url of file to download.
     * @param outputFilePath        The path to save the file.
     * @param progressCallback      The callback when download progress updates.
     * @param finishCallback        The callback when download finishes.
     *
     */
    fun startDownload(url: String,
                             outputFilePath: String,
                             progressCallback: ((Long, Long) -> Unit)?,
                             finishCallback: ((File) -> Unit)?,
                             failCallback: ((Exception) -> Unit)?,
                             cancelCallback: ((File) -> Unit)?){
        // Only the last path segment is kept, so "/sdcard/x/a.mp3" is saved as a.mp3 inside
        // defaultDownloadDir, not in /sdcard/x.
        val fileName = File(outputFilePath).name
        startDownload(url, defaultDownloadDir!!, fileName, progressCallback, finishCallback, failCallback, cancelCallback)
    }

    /**
     * Download a file from WebDAV server.
     *
     * @param url                   The url of file to download.
     * @param outputDir             The download dir.
     * @param fileName              The output file name.
     * @param progressCallback      The callback when download progress updates.
     * @param finishCallback        The callback when download finishes.
     *
     */
    fun startDownload(url: String,
                             outputDir: File,
                             fileName: String,
                             progressCallback: ((Long, Long) -> Unit)?,
                             finishCallback: ((File) -> Unit)?,
                             failCallback: ((Exception) -> Unit)?,
                             cancelCallback: ((File) -> Unit)?){

        //启用WebDAV鉴权支持
        LibDownload.getInstance().ensureWebDAV(this.userName, this.password)

        // Progress callbacks are throttled to at most one every 100 ms, and the task asks for up
        // to multiThreadNum connections.
        val task = DownloadTask.Builder(url, outputDir)
            .setFilename(fileName)
            .setMinIntervalMillisCallbackProcess(100)
            .setConnectionCount(multiThreadNum)
            .build()

        // Captured by the listener below so that taskEnd removes exactly the entry written here.
        val taskKey = taskKeyFromUrl(url)
        downloadingTaskMap[taskKey] = task

        // Built once from the same directory and name the task writes to, and handed to the finish
        // and cancel callbacks.
        val outputFile = File(outputDir, fileName)
        task.enqueue(object: DownloadListener4(){
            override fun taskStart(task: DownloadTask) {
                MyLog.d("$TAG: Download started for ${task.filename}")
            }

            override fun connectStart(
                task: DownloadTask,
                blockIndex: Int,
                requestHeaderFields: MutableMap<String, MutableList<String>>
            ) {
                MyLog.d(TAG, "Connecting to ${task.url} for ${task.filename}")
            }

            override fun connectEnd(
                task: DownloadTask,
                blockIndex: Int,
                responseCode: Int,
                responseHeaderFields: MutableMap<String, MutableList<String>>
            ) {
                MyLog.d(TAG, "Connected to ${task.url} for ${task.filename} with response code $responseCode")
            }

            override fun infoReady(
                task: DownloadTask?,
                info: BreakpointInfo,
                fromBreakpoint: Boolean,
                model: Listener4Assist.Listener4Model
            ) {
                MyLog.d("$TAG: Ready to download ${task?.filename}, from breakpoint: $fromBreakpoint")
            }

            override fun progressBlock(
                task: DownloadTask?,
                blockIndex: Int,
                currentBlockOffset: Long
            ) {
                MyLog.d(TAG,"Downloading block $blockIndex for ${task?.filename}, offset: $currentBlockOffset")
            }

            override fun progress(task: DownloadTask, currentOffset: Long) {
                // Total is 0 until the breakpoint info is known, so callers can receive (offset,
                // 0) before the real length is set.
                val total = task.info?.totalLength ?: 0L
                progressCallback?.invoke(currentOffset, total)
                MyLog.d(TAG,"Downloading ${task.filename}, progress: $currentOffset, total: $total")
            }

            override fun blockEnd(task: DownloadTask?, blockIndex: Int, info: BlockInfo?) {
                MyLog.d(TAG,"Block $blockIndex for ${task?.filename} ended, offset: ${info?.currentOffset}")
            }

            override fun taskEnd(
                task: DownloadTask,
                cause: EndCause?,
                realCause: java.lang.Exception?,
                model: Listener4Assist.Listener4Model
            ) {
                // Each branch fires at most one caller callback and then drops the map entry, so
                // the entry lives only while the task is active.
                when(cause){
                    EndCause.COMPLETED -> {
                        MyLog.d("$TAG: Download completed for ${task.filename}")
                        finishCallback?.invoke(outputFile)
                        // remove task from map
                        downloadingTaskMap.remove(taskKey)
                    }
                    EndCause.CANCELED -> {
                        MyLog.d(TAG, "Download canceled for ${task.filename}")
                        cancelCallback?.invoke(outputFile)
                        // remove task from map
                        downloadingTaskMap.remove(taskKey)
                    }
                    else -> {
                        MyLog.d("$TAG: Download failed for ${task.filename} with cause: $cause")
                        // When OkDownload gives no exception, a new one is built whose message
                        // ends in "Msg: null".
                        failCallback?.invoke(realCause ?: Exception("Download failed for ${task.filename}. Msg: $realCause"))
                        // remove task from map
                        downloadingTaskMap.remove(taskKey)
                    }
                }

            }

        })

    }

    /**
     * The key is the decimal String.hashCode of the URL and may be negative; for example "a" gives
     * "97".
     */
    private fun taskKeyFromUrl(url: String): String{
        return url.hashCode().toString()
    }

    /**
     * 取消下载任务
     */
    fun cancelDownload(url: String){
        val taskKey = taskKeyFromUrl(url)
        val task = downloadingTaskMap[taskKey]
        if (task==null) {
            MyLog.d(TAG, "无法取消不存在正在下载的任务，url: $url")
            return
        }
        task.cancel()
        MyLog.d(TAG, "取消下载任务，url: $url")
    }

    private fun getCacheDir(context: Context): File{
        // Android Q and above use the internal cache; older versions prefer the external cache and
        // fall back to the internal one when it is null, for example when external storage is
        // unavailable.
        val fileDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            context.cacheDir
        else
            context.externalCacheDir
        return fileDir ?: context.cacheDir
    }
}
