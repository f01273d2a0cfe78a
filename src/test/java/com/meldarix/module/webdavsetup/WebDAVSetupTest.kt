/*
 * Exercises WebDAVSetup and Webdav against a MockWebServer whose dispatcher acts as a small WebDAV
 * store. The files map is shared between the dispatcher and the tests: PUT bodies land in it and
 * GET serves from it. The io scheduler is swapped for the trampoline so background work runs on
 * the calling thread. Clicks idle the main looper, so the resulting toast can be read right away.
 */
package com.meldarix.module.webdavsetup

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.blankj.utilcode.util.EncryptUtils
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.module.webdavsetup.activity.WebDAVSetup
import com.meldarix.module.webdavsetup.utils.WebDAVStorageHelper
import com.meldarix.service.storage.manager.AttachmentStorageManager
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.Credentials
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/** WebDAVSetup and Webdav against a WebDAV server (user "ada", password "pw") keeping files under /zotero/. */
@RunWith(RobolectricTestRunner::class)
class WebDAVSetupTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Keyed by request path, such as /zotero/ABCD1234.zip. Each upload overwrites the bytes kept
     * for its path.
     */
    private val files = mutableMapOf<String, ByteArray>()
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Any request without the exact Basic credentials gets 401, which is how the
                // wrong-password verify fails.
                if (request.getHeader("Authorization") != Credentials.basic("ada", "pw")) return MockResponse().setResponseCode(401)
                val path = request.path!!
                return when {
                    // PROPFIND answers 207 only for the /zotero/ folder itself, so a verify passes
                    // only when the address resolves to that folder.
                    request.method == "PROPFIND" && path == "/zotero/" -> MockResponse().setResponseCode(207)
                    request.method == "PUT" -> MockResponse().setResponseCode(201).also { files[path] = request.body.readByteArray() }
                    // Any other path or method falls through to 404, which the missing-attachment
                    // download relies on.
                    request.method == "GET" && path in files -> MockResponse().setBody(Buffer().write(files[path]!!))
                    else -> MockResponse().setResponseCode(404)
                }
            }
        }
    }

    /**
     * Makes Schedulers.io() run work on the subscribing thread, so network calls finish inside the
     * click or the blocking call.
     */
    @Before fun ioOnTheCallingThread() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }

    @After fun tearDown() {
        // Resetting the plugins keeps the trampoline from carrying over into other test classes.
        RxJavaPlugins.reset()
        server.shutdown()
    }

    private fun open() = Robolectric.buildActivity(WebDAVSetup::class.java, Intent(app, WebDAVSetup::class.java)).setup().get()

    private fun WebDAVSetup.fill(address: String, user: String, password: String) {
        findViewById<EditText>(R.id.editText_address).setText(address)
        findViewById<EditText>(R.id.editText_username).setText(user)
        findViewById<EditText>(R.id.editText_password).setText(password)
    }

    /**
     * The latest toast may be left over from an earlier click if this click showed none.
     */
    private fun WebDAVSetup.click(id: Int): String? {
        findViewById<Button>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Drops the trailing slash from the server root so tests can append /zotero themselves.
     */
    private fun address() = server.url("/").toString().removeSuffix("/")

    @Test
    fun verifyAnswersForGoodAndBadCredentialsAndAnEmptyAddressIsRefused() {
        val activity = open()
        activity.fill(address(), "ada", "pw")
        assertEquals(app.getString(R.string.verify_success), activity.click(R.id.btn_verify))
        assertEquals("PROPFIND", server.takeRequest().method)
        activity.fill(address(), "ada", "wrong")
        assertEquals(app.getString(R.string.verify_fail), activity.click(R.id.btn_verify))
        activity.fill("  ", "ada", "pw")
        assertEquals(app.getString(R.string.please_input_server_address), activity.click(R.id.btn_verify))
        // Only two requests reached the server, because the blank address was refused before any
        // network call.
        assertEquals(2, server.requestCount)
        activity.click(R.id.btn_cancel)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun saveStoresTheSettingsAndTheNextSetupShowsThem() {
        val activity = open()
        // formatAddress adds the /zotero folder; the watchers trim the fields
        activity.fill(address(), " ada ", "pw")
        activity.findViewById<CheckBox>(R.id.checkBox_allow_insecure_ssl).isChecked = true
        assertEquals(app.getString(R.string.successfully_add_webdav), activity.click(R.id.btn_submit))
        val info = WebDAVStorageHelper.getWevDAVInfo(app)!!
        // The saved address has /zotero appended, the user name is trimmed of its spaces, and the
        // insecure-SSL tick is stored as true.
        assertEquals(listOf("${address()}/zotero", "ada", "pw", true), listOf(info.address, info.username, info.password, info.allowInsecureSSL))
        assertTrue(WebDAVStorageHelper.getInstance().isWebDAVEnabled)
        // A second screen opened afterwards shows the stored address, so the settings outlive this
        // activity.
        assertEquals("${address()}/zotero", open().findViewById<EditText>(R.id.editText_address).text.toString())

        // Saving with an empty address clears the stored settings and turns WebDAV off.
        activity.fill("", "ada", "pw")
        activity.click(R.id.btn_submit)
        assertNull(WebDAVStorageHelper.getWevDAVInfo(app))
        assertFalse(WebDAVStorageHelper.getInstance().isWebDAVEnabled)
    }

    @Test
    fun downloadFileRxUnpacksTheAttachmentIntoItsStoragePlaceAndUploadPutsItBack() {
        val pdf = ByteArray(200 * 1024).also { java.util.Random(1).nextBytes(it) }
        // The server holds an attachment as a zip named after the item key, with one entry for the
        // file.
        files["/zotero/ABCD1234.zip"] = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { it.putNextEntry(ZipEntry("paper.pdf")); it.write(pdf) }
        }.toByteArray()
        val item = Item("ABCD1234", 1, mapOf("filename" to "paper.pdf"))
        val storage = AttachmentStorageManager.getInstance(app)
        val webdav = Webdav("${address()}/zotero/", "ada", "pw", false)

        val steps = webdav.downloadFileRx(item, app, storage).toList().blockingGet()
        val md5 = EncryptUtils.encryptMD5ToString(pdf).lowercase()
        assertArrayEquals(pdf, storage.getAttachmentFile(item).readBytes())
        assertTrue(steps.size > 2 && steps.zipWithNext().all { (a, b) -> a.progress <= b.progress })
        // Only the last step carries the MD5 of the unpacked file, and earlier steps have an empty
        // hash. The last step's total is the zip's size, not the PDF's.
        assertTrue(steps.dropLast(1).all { it.metadataHash == "" })
        assertEquals(md5, steps.last().metadataHash)
        assertEquals(files["/zotero/ABCD1234.zip"]!!.size.toLong(), steps.last().total)

        webdav.uploadAttachment(item, storage).blockingAwait()
        ZipInputStream(files["/zotero/ABCD1234.zip"]!!.inputStream()).use {
            assertEquals("paper.pdf", it.nextEntry!!.name)
            assertArrayEquals(pdf, it.readBytes())
        }
        // Upload also writes a .prop file next to the zip, and its hash element holds the file's
        // lowercase MD5.
        assertTrue(String(files["/zotero/ABCD1234.prop"]!!).contains("<hash>$md5</hash>"))

        val missing = Item("MISSING1", 1, mapOf("filename" to "x.pdf"))
        // Downloading an unknown key fails with an error that mentions 404, and no file is left at
        // its storage place.
        assertTrue(webdav.downloadFileRx(missing, app, storage).test().errors().single().message!!.contains("404"))
        assertFalse(storage.getAttachmentFile(missing).exists())
    }
}
