package com.liulishuo.okdownload.core.file

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.breakpoint.DownloadStore

/**
 * The file strategy LibDownload hands to OkDownload (in OkDownload's package, to reach the output
 * stream's package-private sync). A block that has ended waits until its bytes are synced, or the
 * sync has ended, waking the sync thread every 25 ms. OkDownload's own wait parks once for a wake-up
 * that the sync thread misses when blocks end at the same moment, and the download never ends.
 */
class CustomProcessFileStrategy : ProcessFileStrategy() {
    override fun createProcessStream(task: DownloadTask, info: BreakpointInfo, store: DownloadStore): MultiPointOutputStream =
        object : MultiPointOutputStream(task, info, store) {
            override fun ensureSync(isDone: Boolean, blockIndex: Int) {
                if (isDone) return super.ensureSync(isDone, blockIndex)
                while (syncFuture?.isDone == false && (noSyncLengthMap.get(blockIndex)?.get() ?: 0L) > 0L) {
                    runSyncThread?.let { unparkThread(it) }
                    parkThread(25)
                }
            }
        }
}
