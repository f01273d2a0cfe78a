/*
 * Tests three download paths against one MockWebServer: a WebDAV downloader from a factory, a
 * singleton manager built on OkDownload, and a manager that splits a file into byte ranges. The
 * dispatcher refuses requests without the expected basic-auth header, serves a 200 KiB patterned
 * body under several paths that each trigger one behaviour, and answers Range requests with 206
 * slices. Every download reports to a Recorder whose latches let run wait, pumping the main
 * looper, for the first progress and for the end. A stop callback, when given, fires only after
 * progress has begun, so a cancel hits a running transfer.
 */
package com.meldarix.lib.download

import android.os.Looper
import com.meldarix.lib.download.contract.DownloadListener
import com.meldarix.module.webdavsetup.utils.WebDavFileDownloadFactory
import com.meldarix.module.webdavsetup.utils.dowload.CustomDownloadManager
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** The three downloaders against one file server that asks for basic auth and answers HEAD and Range. */
@RunWith(RobolectricTestRunner::class)
class DownloadersTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * 200 × 1024 = 204,800 bytes cycling through 0 to 250, so a misplaced range shows up as wrong
     * content.
     */
    private val data = ByteArray(200 * 1024) { (it % 251).toByte() }
    private val auth = Credentials.basic("user", "pwd", Charsets.UTF_8)
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Every request, HEAD included, needs exactly this header, so a wrong password
                // gets 401.
                if (request.getHeader("Authorization") != auth) return MockResponse().setResponseCode(401)
                // Each path picks one behaviour: slow throttles, nolen hides the length on HEAD,
                // drop disconnects on GET, norange fails GETs with 500, and one is a single byte.
                val body = when (request.path) {
                    "/f.bin", "/slow.bin", "/nolen.bin", "/drop.bin", "/norange.bin" -> data
                    "/one.bin" -> byteArrayOf(7)
                    else -> return MockResponse().setResponseCode(404)
                }
                val response = MockResponse().setHeader("Content-Length", body.size)
                // 1 KiB every 20 ms makes the full body take about 4 s, which leaves time to
                // cancel.
                if (request.path == "/slow.bin") response.throttleBody(1024, 20, TimeUnit.MILLISECONDS)
                // HEAD answers carry the length but no body.
                if (request.method == "HEAD") return if (request.path == "/nolen.bin") response.removeHeader("Content-Length") else response
                if (request.path == "/norange.bin") return MockResponse().setResponseCode(500)
                if (request.path == "/drop.bin") return response.setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                // Without a Range header the whole body is sent with 200.
                val range = request.getHeader("Range")?.removePrefix("bytes=")?.split("-")
                    ?: return response.setBody(Buffer().write(body))
                val start = range[0].toInt()
                // An open range such as bytes=1000- runs to the last byte, index 204,799.
                val end = range[1].toIntOrNull() ?: (body.size - 1)
                // No clamping: a range past the last byte fails here.
                return response.setResponseCode(206).setHeader("Content-Range", "bytes $start-$end/${body.size}")
                    .setBody(Buffer().write(body.copyOfRange(start, end + 1)))
            }
        }
    }

    private class Recorder : DownloadListener {
        /**
         * started opens at the first progress call; done opens at completion, failure or cancel,
         * whichever ends the download.
         */
        val started = CountDownLatch(1)
        val done = CountDownLatch(1)
        @Volatile var total = 0L
        @Volatile var file: File? = null
        @Volatile var error: Exception? = null
        @Volatile var canceled = false
        /**
         * Counted, because the range manager must report one failure however many of its ranges
         * fail.
         */
        val fails = AtomicInteger()
        override fun onDownload(downloaded: Long, total: Long) { this.total = total; started.countDown() }
        override fun onComplete(file: File) { this.file = file; done.countDown() }
        override fun onFail(e: Exception) { error = e; fails.incrementAndGet(); done.countDown() }
        override fun onCancel() { canceled = true; done.countDown() }
    }

    /** OkDownload posts its callbacks to the main looper: run it while waiting. */
    private fun CountDownLatch.awaitLooping() {
        val end = System.currentTimeMillis() + 30_000
        while (!await(10, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out" }
        }
    }

    /**
     * Starts the download, stops it once progress has begun if stop is given, then waits for the
     * end; the Recorder is returned for the assertions.
     */
    private fun run(start: (Recorder) -> Unit, stop: (() -> Unit)? = null) = Recorder().also {
        start(it)
        if (stop != null) { it.started.awaitLooping(); stop() }
        it.done.awaitLooping()
    }

    private fun url(path: String) = server.url(path).toString()

    private fun assertFetched(r: Recorder, bytes: ByteArray = data) {
        assertNotNull("failed: ${r.error}", r.file)
        assertArrayEquals(bytes, r.file!!.readBytes())
        // A zero count means progress was reported at least once.
        assertEquals(0L, r.started.count)
    }

    @After fun tearDown() = server.shutdown()

    @Test
    fun okWebDAVDownloaderFetchesWithBasicAuthFailsAndCancels() {
        fun webdav(path: String, pwd: String, cancel: Boolean = false): Recorder {
            // Each case writes to its own file in the temporary folder, named after the path with
            // a w prefix.
            val d = WebDavFileDownloadFactory.create(app, "user", pwd, url(path), File(tmp.root, "w${path.drop(1)}").path)
            return run({ d.setDownloadListener(it); d.startDownload() }, if (cancel) d::stopDownload else null)
        }
        val ok = webdav("/f.bin", "pwd")
        assertFetched(ok)
        assertEquals(data.size.toLong(), ok.total)
        // A wrong password ends in onFail rather than an empty file.
        assertNotNull(webdav("/f.bin", "bad").error)
        assertTrue(webdav("/slow.bin", "pwd", cancel = true).canceled)
        // A cancelled download leaves no partial file behind.
        assertFalse(File(tmp.root, "wslow.bin").exists())
    }

    @Test
    fun webDAVDownloadManagerOnOkDownloadFetchesWithBasicAuthFailsAndCancels() {
        // OkDownload sizes the file ahead and checks the free space first: Robolectric's StatFs has none.
        ShadowStatFs.registerStats(tmp.root, 1000, 1000, 1000)
        // The library is initialised before the manager singleton is fetched.
        LibDownload.init(app)
        val manager = WebDAVDownloadManager.getInstance(app)
        fun okd(path: String, pwd: String, cancel: Boolean = false): Recorder {
            // The singleton keeps its credentials between calls, so each case sets them again.
            manager.setCredentials("user", pwd)
            return run({ r ->
                manager.startDownload(url(path), tmp.root, "o${path.drop(1)}", r::onDownload, r::onComplete, r::onFail, { r.onCancel() })
            }, if (cancel) { { manager.cancelDownload(url(path)) } } else null)
        }
        val ok = okd("/f.bin", "pwd")
        assertFetched(ok)
        assertEquals(data.size.toLong(), ok.total)
        // A wrong password gets 401 on this path as on any other, so this checks that the failure
        // is reported.
        assertNotNull(okd("/nolen.bin", "bad").error)
        assertTrue(okd("/slow.bin", "pwd", cancel = true).canceled)
    }

    private val client = OkHttpClient.Builder()
        .addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", auth).build()) }.build()

    private fun custom(path: String, client: OkHttpClient = this.client): Recorder {
        val m = CustomDownloadManager(client, url(path), File(tmp.root, "c${path.drop(1)}").path)
        // startDownload sends the HEAD request on the calling thread, then the ranges in its pool.
        return run({ m.setDownloadListener(it); m.startDownload() })
    }

    @Test
    fun customDownloadManagerFetchesInRangesEndingAtTheLastByte() {
        File(tmp.root, "cf.bin").writeBytes(ByteArray(data.size + 5000))   // an older, longer file is replaced whole
        assertFetched(custom("/f.bin"))
        // Every request the server saw so far, in arrival order; the first is the HEAD that
        // fetched the length.
        val requests = List(server.requestCount) { server.takeRequest() }
        assertEquals("HEAD", requests[0].method)
        val ranges = requests.drop(1).map { it.getHeader("Range")!!.removePrefix("bytes=").split("-").map(String::toLong) }
        // The last range ends at byte 204,799, and the range lengths add up to the size, 204,800.
        assertEquals(data.size - 1L, ranges.maxOf { it[1] })
        assertEquals(data.size.toLong(), ranges.sumOf { it[1] - it[0] + 1 })
        // A file smaller than the thread count, and one of unknown length.
        assertFetched(custom("/one.bin"), byteArrayOf(7))
        // With no length from HEAD the manager still fetches the whole file.
        assertFetched(custom("/nolen.bin"))
    }

    @Test
    fun customDownloadManagerReportsEachFailedRequestOnceAndCancelCleansUp() {
        val wrongPassword = OkHttpClient.Builder()
            .addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", Credentials.basic("user", "bad")).build()) }.build()
        // A dropped connection, a 401, a 404 and a 500 on the ranges must each produce exactly one
        // onFail.
        listOf(custom("/drop.bin"), custom("/f.bin", wrongPassword), custom("/missing.bin"), custom("/norange.bin")).forEach {
            Thread.sleep(200)   // the other range tasks end too
            assertEquals(1, it.fails.get())
        }
        val canceled = Recorder()
        val m = CustomDownloadManager(client, url("/slow.bin"), File(tmp.root, "cslow.bin").path)
        m.setDownloadListener(canceled)
        m.startDownload()
        // Stopping straight after start must still report a cancel and remove the target and any
        // files whose names start with it.
        m.stopDownload()
        assertTrue(canceled.canceled)
        assertTrue(tmp.root.list()!!.none { it.startsWith("cslow.bin") })
    }
}
