/*
 * Replaces OkDownload's per-task output stream with a subclass that changes three calls: close,
 * flushProcess and ensureSync. close and flushProcess share the stream's monitor. ensureSync
 * replaces the single park for an ended block with a polling loop. All other writing and syncing
 * stays in MultiPointOutputStream.
 */
package com.liulishuo.okdownload.core.file

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.breakpoint.DownloadStore

/**
 * The file strategy LibDownload hands to OkDownload (in OkDownload's package, to reach the output
 * stream's package-private sync). Block threads end at nearly the same moment, and OkDownload's
 * sync loses them two ways:
 * - it walks the open block streams by index up to the number of block counts it keeps: once a
 *   block's stream is closed the walk runs past the open streams and the sync thread dies, leaving
 *   a block unsynced. So a block's count goes with its stream, and no walk runs while one closes;
 * - a block that has ended parks once for a wake-up that the sync thread can miss. So it waits
 *   until its bytes are synced, or the sync has ended, waking the sync thread every 25 ms.
 */
class CustomProcessFileStrategy : ProcessFileStrategy() {
    override fun createProcessStream(task: DownloadTask, info: BreakpointInfo, store: DownloadStore): MultiPointOutputStream =
        object : MultiPointOutputStream(task, info, store) {
            @Synchronized
            override fun close(blockIndex: Int) {
                // The stream closes first and its count is removed after, both under this object's
                // lock, which flushProcess also takes.
                super.close(blockIndex)
                synchronized(noSyncLengthMap) { noSyncLengthMap.remove(blockIndex) }
            }

            @Synchronized
            override fun flushProcess() = super.flushProcess()

            override fun ensureSync(isDone: Boolean, blockIndex: Int) {
                // With isDone true the base handling runs unchanged.
                if (isDone) return super.ensureSync(isDone, blockIndex)
                // Loops while the sync future is still running and this block has unsynced bytes;
                // a missing future or a count already removed by close ends it at once. A block
                // with 4096 unsynced bytes waits in 25 ms steps until its count drops to 0 or
                // below.
                while (syncFuture?.isDone == false && (noSyncLengthMap.get(blockIndex)?.get() ?: 0L) > 0L) {
                    runSyncThread?.let { unparkThread(it) }
                    parkThread(25)
                }
            }
        }
}
