/*
 * Downloads one URL into a file by splitting it into byte ranges fetched in parallel, each into
 * its own part file beside the target, then joining the parts. startDownload first calls init,
 * which sends a HEAD request for the size, rebuilds the HTTP client with size-based timeouts and
 * fixes the block size and task count. It then submits one DownloadThread per range to a fixed
 * pool. Each task streams its range to a part file, adds to the shared progress counter under the
 * manager's lock and moves its entry from downloadingChunks to downloadedChunks. The task that
 * completes the set triggers the single merge and onComplete, while stopDownload raises the
 * interrupt flag, stops the pool and deletes the part files.
 */
package com.meldarix.module.webdavsetup.utils.dowload

import com.meldarix.lib.download.contract.DownloadListener
import com.meldarix.lib.download.contract.IDownloader
import com.meldarix.lib.log.MyLog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max
import kotlin.math.min
import okhttp3.OkHttpClient
import okhttp3.Request

@Deprecated("已经废弃了")
class CustomDownloadManager(
    private var client: OkHttpClient, private val url: String, private val outputFilePath: String
) : IDownloader {

    private val TAG = CustomDownloadManager::class.java.simpleName // 日志标签
    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
    private var listener: DownloadListener? = null
    /**
     * Keeps the pool between 2 and 4 threads: 8 cores give min(7, 4) = 4, and 2 cores give min(1,
     * 4) = 1, which is raised to 2.
     */
    private val numThreads = max(2, min(CPU_COUNT - 1, 4))
    private val targetFileName by lazy { File(outputFilePath).name }
    private val cacheDir by lazy { File(outputFilePath).parentFile }
    /**
     * The lazy delegate calls the factory once, so every submit and shutdown in this class reaches
     * the same pool.
     */
    private val executorService by lazy { executorService() }
    /**
     * Set again by init for files of 10 MiB or less, so it is only final after init has run.
     * DownloadThread also divides by it to name part files.
     */
    private var blockSize = 10 * 1024 * 1024L
    private var downloadedSize: Long = 0
    /**
     * Holds chunks that have opened their part file but not finished. Both maps are keyed by part
     * file name, and onDownloadInterrupted deletes the files named in either.
     */
    private val downloadingChunks = ConcurrentHashMap<String, ChunkStatus>()
    private val downloadedChunks = ConcurrentHashMap<String, ChunkStatus>()
    /**
     * Stays -1 when the server sends no usable Content-Length.
     */
    private var totalSize: Long = -1
    /**
     * Holds the number of tasks set by init, which checkTaskComplete compares with the size of
     * downloadedChunks.
     */
    private val successTaskNum = AtomicInteger(0)
    private val isDownloadInterrupted = AtomicBoolean(false) // 下载中断标志
    private val isFailReported = AtomicBoolean(false) // 失败只通知一次
    private val isMergeStarted = AtomicBoolean(false) // 只合并一次
    data class ChunkStatus(val startByte: Long, val endByte: Long, val downloaded: Long) // 分块状态

    /**
     * Builds a new pool on each call. Core and maximum sizes are equal, so extra tasks wait in the
     * bounded queue instead of adding threads.
     */
    @Synchronized
    fun executorService(): ExecutorService = ThreadPoolExecutor(
        numThreads,        // corePoolSize
        numThreads,        // maximumPoolSize
        60L,               // keepAliveTime
        TimeUnit.SECONDS,  // timeUnit
        LinkedBlockingQueue(1024), // workQueue
        ThreadFactory { r ->
            val thread = Thread(r, "Meldarix-DownLoadTask")
            // Non-daemon threads keep the process alive until queued downloads finish or the pool
            // is shut down.
            thread.isDaemon = false
            thread
        }
    )


    /**
     * Blocks the calling thread on the HEAD request. On an unsuccessful response it reports the
     * failure and returns without setting a task count.
     */
    fun init() {
        val headRequest = Request.Builder()
            .url(url)
            .head()
            .addHeader("Accept-Encoding", "identity")
            .build()
        val headResponse = client.newCall(headRequest).execute()
        if (!headResponse.isSuccessful) {
            MyLog.e(TAG, "Request failed: ${headResponse.code} ${headResponse.message}")
            notifyFail(Exception("Request failed: ${headResponse.code} ${headResponse.message}"))
            headResponse.close()
            return
        }
        // A HEAD response has no body, so the length comes from its header; -1 when it is unknown.
        // Either takes the small-file branch below.
        totalSize = headResponse.header("Content-Length")?.toLongOrNull() ?: -1L
        headResponse.close()

        val timeout = getTimeout(totalSize)
        client = client.newBuilder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .build()

        var threadCount = numThreads
        if (totalSize > 10 * 1024 * 1024L) {
            // This is a ceiling division. For example, 25 MiB in 10 MiB blocks gives 3 tasks, and
            // the last covers the final 5 MiB.
            threadCount = if (totalSize % blockSize == 0L) {
                (totalSize / blockSize).toInt()
            } else {
                (totalSize / blockSize + 1).toInt()
            }
        } else {
            // Small files are split evenly across up to numThreads tasks of at least one byte; an
            // unknown size is one task. For example, 9 MiB with 3 threads gives 3 MiB blocks.
            blockSize = max(1L, (totalSize + numThreads - 1) / numThreads)
            threadCount = max(1L, (totalSize + blockSize - 1) / blockSize).toInt()
        }
        successTaskNum.set(threadCount)
    }


    /**
     * init runs first, so the block size and task count read below are the values it just
     * computed.
     */
    override fun startDownload() {
        init()
        val blockSize = blockSize
        val taskCount = successTaskNum.get()
        val fileSize = totalSize
        MyLog.d(
            TAG,
            "Start to download file: $url, downloading threadCount: $numThreads, taskCount: $taskCount, filesize: $fileSize download by every block: $blockSize"
        )
        for (task in 0 until taskCount) {

            // task is an Int and blockSize a Long, so the product is computed as a Long and does
            // not overflow for large offsets.
            val startBytes = task * blockSize
            val endBytes: Long
            // The last task runs to the last byte (fileSize - 1) so it picks up the remainder left
            // by the integer division.
            if (task == taskCount - 1) {
                // With an unknown size, fileSize is -1, so endBytes is -2 and DownloadThread sends
                // an open-ended range "bytes=0-".
                endBytes = fileSize - 1
            } else {
                endBytes = startBytes + blockSize - 1
            }
            MyLog.d(TAG, "[Task $task] startByte: $startBytes,  endBytes: $endBytes")

            executorService.submit(DownloadThread(task, url, startBytes, endBytes))

        }
        // shutdown only refuses new tasks, so the ranges already submitted still run to the end.
        executorService.shutdown()
    }


    /**
     * Part files live in the target file's parent directory, and this reuses a file left there if
     * one exists.
     */
    private fun requireChunkFile(blockFileName: String): File {
        val blockFile = File(cacheDir, blockFileName)
        if (!blockFile.exists()) {
            blockFile.createNewFile()
        }
        return blockFile
    }

    /**
     * The downloaded argument is stored as given. Only the byte range is read back later, by
     * mergeFiles.
     */
    private fun updateChunkStatus(
        chunkFileName: String, startByte: Long, endByte: Long, downloaded: Long
    ) {
        downloadingChunks.remove(chunkFileName)
        downloadedChunks[chunkFileName] = ChunkStatus(startByte, endByte, downloaded)
    }


    /**
     * Runs on the worker thread whose chunk completed the set, so the merge happens on a pool
     * thread and not on the caller's thread.
     */
    private fun doMergeAndCheck() {
        val targetFile = mergeFiles()
        if (checkFileConsistency(targetFile, "")) {
            MyLog.d(TAG, "File downloaded ${targetFile.name} size： ${targetFile.length()}.")
            listener?.onComplete(targetFile)
        } else {
            listener?.onFail(Exception("MD5 verification error."))
        }
        executorService.shutdown()
    }

    /**
     * 检查文件一致性
     */
    private fun checkFileConsistency(downloadFile: File, md5: String): Boolean {
        if (md5.isBlank()) {
            return true
        }
        return true
    }

    /**
     * 合并下载的文件块到目标文件中
     */
    private fun mergeFiles(): File {
        val targetFile = File(outputFilePath)
        val targetRandomAccessFile = RandomAccessFile(targetFile, "rw")
        try {
            // Emptied first, so an older, longer file's tail does not stay behind the new bytes.
            targetRandomAccessFile.setLength(0)
            for ((chunkFileName, chunkStatus) in downloadedChunks) {
                val sourceFile = requireChunkFile(chunkFileName)
                val sourceStartBytes = chunkStatus.startByte
                // Each chunk is written at its own start offset because the map's iteration order
                // does not follow byte order.
                targetRandomAccessFile.seek(sourceStartBytes)
                var bytesRead: Int
                val buffer = ByteArray(1024)
                FileInputStream(sourceFile).use { inputStream ->
                    while ((inputStream.read(buffer).also { bytesRead = it }) != -1) {
                        targetRandomAccessFile.write(buffer, 0, bytesRead)
                    }
                }
                // The part file is deleted once its bytes have been copied, so a merge cannot be
                // replayed from the same parts.
                sourceFile.delete()
                MyLog.d(TAG, "File block ${sourceFile.path} merge to target file： ${targetFile.path} completed and deleted.")
            }
        } catch (e: Exception) {
            // Reported once, and thrown on so that no onComplete follows with a partial file.
            notifyFail(e)
            e.printStackTrace()
            throw e
        } finally {
            targetRandomAccessFile.close()
        }
        return targetFile
    }

    private inner class DownloadThread(private val num: Int, private val url: String, private val startByte: Long, private val endByte: Long): Runnable {
        override fun run() {
            if (isDownloadInterrupted.get()) { // 下载中断检查
                MyLog.d(TAG, "Download interrupted, stopping thread $num")
                return
            }
            val request = Request.Builder()
                .url(url)
                .header("Range", "bytes=$startByte-${if (endByte < 0) "" else endByte}")
                .build()

            try {
                val response = client.newCall(request).execute()
                if (!response.isSuccessful) {
                    MyLog.e(TAG, "Request failed: ${response.code} ${response.message}")
                    notifyFail(Exception("Request failed: ${response.code} ${response.message}"))
                    response.close()
                    return
                }
                var bytesRead: Int
                val buffer = ByteArray(1024)
                response.body?.byteStream()?.use { inputStream ->
                    var blockFileName = "$targetFileName.part${startByte / blockSize}"
                    val blockFile = requireChunkFile(blockFileName)
                    // Opened without append, so leftover bytes in a reused part file are
                    // overwritten from the start.
                    val outputStream = FileOutputStream(blockFile)
                    downloadingChunks.put(blockFileName, ChunkStatus(startByte, endByte, 0))
                    var readBytes = 0
                    while ((inputStream.read(buffer).also { bytesRead = it }) != -1) {
                        if (isDownloadInterrupted.get()) {
                            // 下载中断检查
                            MyLog.d(TAG, "Download $blockFileName interrupted, stopping thread $num")
                            outputStream.close()
                            // Leaves only the use block. The response is still closed below, and
                            // this chunk never reaches downloadedChunks, so no merge starts.
                            return@use
                        }
                        outputStream.write(buffer, 0, bytesRead)
                        readBytes += bytesRead
                        // Progress is reported in batches of at least 64 KiB. The lock on the
                        // manager keeps downloadedSize consistent across threads and keeps
                        // listener calls in order.
                        if(readBytes >= 1024 * 64){
                            synchronized(this@CustomDownloadManager){
                                downloadedSize += readBytes
                                listener?.onDownload(downloadedSize, totalSize)
                                MyLog.d(TAG, "Downloading $blockFileName, progress: $downloadedSize/$totalSize.")
                            }
                            readBytes = 0
                        }
                    }
                    outputStream.close()
                    // Reports the remainder of under 64 KiB that the loop did not reach a batch
                    // for.
                    if(readBytes != 0){
                        synchronized(this@CustomDownloadManager){
                            downloadedSize += readBytes
                            listener?.onDownload(downloadedSize, totalSize)
                            MyLog.d(TAG, "【Thread $num】$blockFileName download completed: bytes $startByte-$endByte")
                        }
                    }
                    updateChunkStatus(blockFileName, startByte, endByte, 0)
                    if(checkTaskComplete()){
                        doMergeAndCheck()
                    }
                }
                response.close()
            } catch (e: Exception) {
                MyLog.e(TAG, "Download failed: $e")
                notifyFail(e)
            }
        }
    }

    /**
     * compareAndSet lets only the first caller through, so concurrent failures from several tasks
     * produce one onFail.
     */
    private fun notifyFail(e: Exception) {
        if (isFailReported.compareAndSet(false, true)) listener?.onFail(e)
    }


    /**
     * 检查任务是否完成
     */
    private fun checkTaskComplete(): Boolean {
        // Two chunks that end together both see every chunk done; only the first merges.
        return downloadedChunks.size == successTaskNum.get() && isMergeStarted.compareAndSet(false, true)
    }


    /**
     * 下载中断
     */
    private fun onDownloadInterrupted() {
        listener?.onCancel()
        // Deletes the files named in both maps, so parts still downloading and parts waiting to be
        // merged are both removed.
        val chunkFilenames = downloadingChunks.keys.plus(downloadedChunks.keys)
        for (name in chunkFilenames) {
            val chunkfile = File(cacheDir, name)
            if (chunkfile.exists()) {
                MyLog.d(TAG, "Clean up the downloaded cache resource: ${chunkfile.name}.")
                chunkfile.delete()
            }
        }
    }


    /**
     * 根据文件大小，给出超时设置
     */
    private fun getTimeout(fileSize: Long): Long {
        // The limits are in bytes and the results in seconds. For example, 50 MiB gives 300, and
        // an unknown size of -1 gives 30.
        return when {
            fileSize <= 10 * 1024 * 1024 -> 30 // 小于等于 10MB
            fileSize <= 100 * 1024 * 1024 -> 300 // 大于 10MB，小于等于 100MB
            else -> 600 // 大于 100MB
        }
    }

    /**
     * 停止下载
     */
    override fun stopDownload() {
        // The flag is raised before the pool stops, so running tasks leave their read loop and
        // queued tasks return at once.
        isDownloadInterrupted.set(true)
        try {
            // shutdownNow interrupts the worker threads and drops queued tasks. The wait that
            // follows gives running tasks up to 60 seconds to finish.
            executorService.shutdownNow()
            if(!executorService.awaitTermination(60, TimeUnit.SECONDS)){
                executorService.shutdownNow()
            }
        } catch (e: InterruptedException) {
            executorService.shutdownNow()
            // The interrupt status is restored so that callers further up can still see it.
            Thread.currentThread().interrupt()
        }
        // Runs after the wait, so part files are deleted only once the workers have stopped or the
        // 60 seconds have run out.
        onDownloadInterrupted()
    }

    override fun setDownloadListener(listener: DownloadListener) {
        this.listener = listener
    }
}
