/*
 * Drives AttachmentOpenHelper and DownloadAllAttachmentDialog against a local ApiServer. Before
 * each test, setUp resets the app, starts a server that serves files from a cache folder and holds
 * one SLOW route on a latch, stores credentials, points the API base URL at the server, and wraps
 * a real activity in a themed context as a list row would. The tests then check the listener's
 * events, the files found through AttachmentStorageManager, intents of started activities, toasts
 * and dialogs, and the md5 and mtime stored in the database. The SLOW route lets a test see a
 * download in progress and cancel it; tearDown releases the latch before closing the server.
 */
package com.meldarix.module.attachment

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import com.brabedor.zotero.LibraryActivity.Dialog.DownloadAllAttachmentDialog
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.lib.zoterostorage.ZoteroDB.ZoteroDB
import com.meldarix.lib.zoterostorage.ZoteroDatabase
import com.meldarix.module.attachmentmanager.AttachmentDownloadListener
import com.meldarix.module.pdfviewer.AttachmentViewerActivity
import com.meldarix.module.settings.PreferenceManager
import com.meldarix.module.user.AuthenticationStorage
import com.meldarix.module.webdavsetup.utils.WebDAVStorageHelper
import com.meldarix.service.storage.manager.AttachmentStorageManager
import com.meldarix.service.user.Zotero.ZoteroAPI
import com.meldarix.zotero.R
import com.meldarix.zotpaper.asFreshProcess
import com.meldarix.zotpaper.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * J8/J9: attachments opened from a library row (a view's themed context) and downloaded from the web API
 * server replacement, which serves <folder>/<itemKey>/<file>; the download-all dialog.
 */
// A sandbox of its own: the tests point ARouter's statics at each test's Application.
@Config(instrumentedPackages = ["com.alibaba.android.arouter", "com.meldarix.module.attachment"])
@RunWith(RobolectricTestRunner::class)
class AttachmentDownloadTest {
    private val app = RuntimeEnvironment.getApplication()
    private val folder = File(app.cacheDir, "server")
    /**
     * The SLOW route waits on this latch, for up to ten seconds, before answering. Tests count it
     * down after cancelling, to show that a late response changes nothing.
     */
    private val release = CountDownLatch(1)
    /**
     * Counts the requests that reach the SLOW route, so a test can show that a second tap makes no
     * second request.
     */
    private val slowRequests = AtomicInteger()
    private lateinit var server: ApiServer
    private lateinit var activity: Activity
    private lateinit var row: ContextThemeWrapper
    /**
     * The listener's events, in order: "progress/total" strings followed by one of success, error
     * or cancel.
     */
    private val events = mutableListOf<String>()
    private val listener = object : AttachmentDownloadListener {
        override fun onProgress(progress: Long, total: Long) { events += "$progress/$total" }
        override fun onSuccess(attachment: Item) { events += "success" }
        override fun onError(attachment: Item, errorMessage: String) { events += "error" }
        override fun onCancel(attachment: Item) { events += "cancel" }
    }

    @Before
    fun setUp() {
        asFreshProcess(app)

        // KEY belongs to user 42, so the app requests paths under /users/42/. The SLOW item's path
        // is held on the latch, and every other request is served from folder. start(0) picks a
        // free port, which baseUrl() then reports.
        server = ApiServer().addKey("KEY", 42, "ada")
            .route("/users/42/items/SLOW/", { slowRequests.incrementAndGet(); release.await(10, TimeUnit.SECONDS); ApiServer.Response.text(200, "late") })
            .serveFiles(folder).start(0)
        PreferenceManager.getInStance(app).setString(ZoteroAPI.PREF_API_BASE_URL, server.baseUrl())
        AuthenticationStorage(app).setCredentials("ada", "42", "KEY")
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Opening happens from a ContextThemeWrapper around the activity, the kind of context a
        // view in a list holds, rather than from the activity itself.
        row = ContextThemeWrapper(activity, R.style.AppTheme)
    }

    @After
    fun tearDown() {
        // The latch is counted down before close, so a handler still waiting returns at once
        // instead of holding its thread for up to ten seconds.
        release.countDown()
        server.close()
    }

    /**
     * Files are stored at <folder>/<key>/<key>.pdf, the layout the server serves. The fixed
     * last-modified time is what the first test expects to find as the stored mtime.
     */
    private fun onServer(key: String, bytes: ByteArray) =
        File(folder, "$key/$key.pdf").apply { parentFile!!.mkdirs(); writeBytes(bytes); setLastModified(1_700_000_000_000) }

    /** Puts the attachments under a paper through the app's database and reads the paper back. */
    private fun paperWith(vararg keys: String): Item {
        val db = ZoteroDatabase(app)
        db.writeItem(-1, Item("PAPER", 1, mapOf("itemType" to "journalArticle", "title" to "Paper"))).blockingAwait()
        keys.forEach {
            db.writeItem(-1, Item(it, 1, mapOf("itemType" to "attachment", "parentItem" to "PAPER", "title" to it,
                "filename" to "$it.pdf", "contentType" to "application/pdf", "linkMode" to "imported_file"))).blockingAwait()
        }
        // single() holds because every attachment names PAPER as its parent and is nested under
        // it.
        return db.getItemsForGroup(-1).blockingGet().single()
    }

    /**
     * Returns the lowercase hex MD5 of the bytes, two digits per byte, in the same form as the
     * stored md5 key.
     */
    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    @Test
    fun aMissingFileIsDownloadedWithProgressStoredWithItsMd5AndOpenedInTheReader() {
        // 300000 bytes whose values wrap every 256, so any misplaced chunk would change the
        // content.
        val content = ByteArray(300_000) { it.toByte() }
        onServer("PDF1", content)
        val pdf = paperWith("PDF1").attachments.single()

        AttachmentOpenHelper.getInstance(row).openOrDownloadAttachment(pdf, listener)

        val opened = shadowOf(app)
        var intent: android.content.Intent? = null
        // The started activity is captured inside the predicate, so it is not consumed without
        // being kept.
        assertTrue(idleUntil { intent = opened.nextStartedActivity; intent != null })
        assertEquals("success", events.last())
        assertTrue(events.size > 2)
        // The event just before success is the last progress report, in which progress equals the
        // total of 300000.
        assertEquals("300000/300000", events[events.size - 2])
        val file = AttachmentStorageManager.getInstance(app).getAttachmentFile(pdf)
        assertTrue(file.readBytes().contentEquals(content))
        assertEquals(AttachmentViewerActivity::class.java.name, intent!!.component!!.className)
        assertEquals("PDF1", intent!!.getStringExtra("attachment_key"))
        assertEquals(file.path, intent!!.getStringExtra("attachment_path"))
        assertEquals("application/pdf", intent!!.getStringExtra("attachment_type"))
        // The md5 is polled rather than read once, because it may be stored after the reader is
        // started.
        assertTrue(idleUntil { ZoteroDB(app, -1).getMd5Key(pdf) == md5(content) })
        // The stored mtime equals the last-modified time that onServer set on the server's file.
        assertEquals(1_700_000_000_000, ZoteroDatabase(app).getAttachmentInfo(-1, "PDF1")!!.mtime)
    }

    @Test
    fun aFileTheServerLacksOrWebDAVWithoutAServerGivesTheMessage() {
        val pdf = paperWith("GONE").attachments.single()
        AttachmentOpenHelper.getInstance(row).openOrDownloadAttachment(pdf, listener)

        // The server has no file for GONE. The result is the not-on-server toast, a single error
        // event, and no local file.
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertEquals(app.getString(R.string.file_not_exist_on_zotero_server), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("error"), events)
        assertFalse(AttachmentStorageManager.getInstance(app).getAttachmentFile(pdf).exists())

        events.clear()
        // With WebDAV enabled and no WebDAV server set up, the toast is read without waiting, so
        // the error is shown before the call returns. The attachment must not be left marked as
        // downloading.
        WebDAVStorageHelper.getInstance().setWebDAVEnabled(true)
        AttachmentOpenHelper.getInstance(row).openOrDownloadAttachment(pdf, listener)
        assertEquals(app.getString(R.string.upload_error_webdav_not_configured), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("error"), events)
        assertFalse(AttachmentOpenHelper.getInstance(row).isAttachmentDownloading(pdf))
    }

    @Test
    fun anMd5MismatchAsksCancelOpensTheLocalFileAndOkDownloadsTheServersFileAgain() {
        val content = "server copy".toByteArray()
        onServer("PDF1", content)
        val pdf = paperWith("PDF1").attachments.single()
        // The stored md5 matches the server copy, but the local file gets different content. That
        // mismatch is the conflict that raises the dialog.
        ZoteroDB(app, -1).updateAttachmentMetadata("PDF1", md5(content), 1, "ZOTERO_API").blockingAwait()
        val file = AttachmentStorageManager.getInstance(app).getAttachmentFile(pdf)
        file.parentFile!!.mkdirs()
        file.writeText("changed here")

        // Every open of the attachment raises a new conflict dialog, and this function returns the
        // latest one.
        fun conflict(): androidx.appcompat.app.AlertDialog {
            AttachmentOpenHelper.getInstance(row).openOrDownloadAttachment(pdf, listener)
            return ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        }

        val dialog = conflict()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.local_attachment_conflict_warning),
            dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // The negative button opens the local file as it is and downloads nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        var opened: android.content.Intent? = null
        assertTrue(idleUntil { opened = shadowOf(app).nextStartedActivity; opened != null })
        assertEquals(file.path, opened!!.getStringExtra("attachment_path"))
        assertEquals("changed here", file.readText())

        // The positive button downloads the server copy, which overwrites the local edit.
        conflict().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(idleUntil { "success" in events })
        assertEquals("server copy", file.readText())
    }

    @Test
    fun cancelStopsARunningDownloadFromTheRowAndFromTheDownloadAllDialog() {
        val helper = AttachmentOpenHelper.getInstance(row)
        val paper = paperWith("SLOW")
        val slow = paper.attachments.single()
        helper.openOrDownloadAttachment(slow, listener)
        assertTrue(helper.isAttachmentDownloading(slow))
        // Cancelling from the row takes effect at once: the attachment is no longer downloading
        // and exactly one cancel event arrives.
        helper.cancelAttachmentDownload(slow)
        assertFalse(helper.isAttachmentDownloading(slow))
        assertEquals(listOf("cancel"), events)

        // The download-all dialog for the same paper requests SLOW again. Its negative button must
        // cancel the download and close the dialog.
        val downloadAll = DownloadAllAttachmentDialog(activity, paper)
        downloadAll.show(activity)
        downloadAll.startDownload()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertTrue(idleUntil { !dialog.isShowing })

        // Both held responses are released only after both cancellations. Within 300 ms no file
        // appears, the listener still has only the first cancel, and no reader starts.
        release.countDown()
        assertFalse(idleUntil(300) { AttachmentStorageManager.getInstance(app).getAttachmentFile(slow).exists() })
        assertEquals(listOf("cancel"), events)
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aSecondTapWhileDownloadingStartsNoSecondRequestAndCancelStopsTheDownload() {
        val helper = AttachmentOpenHelper.getInstance(row)
        val slow = paperWith("SLOW").attachments.single()
        helper.openOrDownloadAttachment(slow, listener)
        // The test waits until the first request reaches the server, so the second tap really
        // overlaps a download that is running.
        assertTrue(idleUntil { slowRequests.get() == 1 })
        helper.openOrDownloadAttachment(slow, listener)
        assertFalse(idleUntil(300) { slowRequests.get() > 1 })
        helper.cancelAttachmentDownload(slow)
        release.countDown()
        // After the release, no activity starts within 500 ms, because the download was cancelled
        // first.
        assertFalse(idleUntil(500) { shadowOf(app).nextStartedActivity != null })
        assertEquals(listOf("cancel"), events)
    }

    @Test
    fun downloadAllTakesEachRowAwayAsItsFileArrivesAndClosesWhenAllAreDone() {
        // Three files of different sizes. Each row leaves the list as its file arrives, and the
        // dialog closes after the last one, leaving the adapter empty.
        onServer("PDF1", ByteArray(10) { 1 })
        onServer("PDF2", ByteArray(600_000) { 2 })
        onServer("PDF3", ByteArray(300_000) { 3 })
        val paper = paperWith("PDF1", "PDF2", "PDF3")

        val downloadAll = DownloadAllAttachmentDialog(activity, paper)
        downloadAll.show(activity)
        val dialog = ShadowDialog.getLatestDialog()
        val rows = dialog.findViewById<RecyclerView>(R.id.recycler_view).adapter!!
        assertEquals(3, rows.itemCount)
        downloadAll.startDownload()

        assertTrue(idleUntil { !dialog.isShowing })
        assertEquals(0, rows.itemCount)
        paper.attachments.forEach { assertTrue(AttachmentStorageManager.getInstance(app).getAttachmentFile(it).exists()) }
    }
}
