/*
 * Runs a local API server that serves one PDF from a cache folder, then points the app's base URL
 * and credentials at it. It checks that tapping the attachment button of a parent item's row
 * downloads the file and then opens the reader. asFreshProcess must run first so the singletons
 * see this Application, the server must be started before its URL is stored, and the database rows
 * must exist before the activity is built. A listener set on the view holder records what the row
 * shows at each callback, so progress and completion states are checked as they happen.
 */
package com.brabedor.zotero.LibraryActivity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import apiserver.ApiServer
import com.brabedor.zotero.LibraryActivity.ViewHolder.ListEntryViewHolder
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.lib.zoterostorage.ZoteroDatabase
import com.meldarix.module.attachmentmanager.AttachmentDownloadListener
import com.meldarix.module.pdfviewer.AttachmentViewerActivity
import com.meldarix.module.settings.PreferenceManager
import com.meldarix.module.user.AuthenticationStorage
import com.meldarix.service.user.Zotero.ZoteroAPI
import com.meldarix.zotero.R
import com.meldarix.zotpaper.asFreshProcess
import com.meldarix.zotpaper.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** A row's attachment button downloads the missing PDF from the web API replacement, with progress on the row. */
// A sandbox of its own: the app's singletons and ARouter's statics are pointed at this test's Application.
@Config(instrumentedPackages = ["com.alibaba.android.arouter", "com.meldarix.module.attachment"])
@RunWith(RobolectricTestRunner::class)
class LibraryRowDownloadTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer

    /**
     * Frees the server's port after the test.
     */
    @After
    fun stop() = server.close()

    @Test
    fun theAttachmentButtonDownloadsWithProgressOnTheRowAndOpensTheReader() {
        asFreshProcess(app)
        val folder = File(app.cacheDir, "server")
        // 300,000 zero bytes, so the transfer is long enough to report progress more than once;
        // the file sits in a folder named after the attachment key with its stored filename.
        File(folder, "PDF1/paper.pdf").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(300_000)) }
        // Port 0 lets the system choose a free port, which baseUrl then reports.
        server = ApiServer().addKey("KEY", 42, "ada").serveFiles(folder).start(0)
        PreferenceManager.getInStance(app).setString(ZoteroAPI.PREF_API_BASE_URL, server.baseUrl())
        AuthenticationStorage(app).setCredentials("ada", "42", "KEY")
        ZoteroDatabase(app).apply {
            // Only the parent becomes a row; PDF1 hangs under it through parentItem and has no
            // local file, so the row offers a download.
            writeItem(-1, Item("PAPER", 1, mapOf("itemType" to "journalArticle", "title" to "Paper"))).blockingAwait()
            writeItem(-1, Item("PDF1", 1, mapOf("itemType" to "attachment", "parentItem" to "PAPER", "filename" to "paper.pdf",
                "contentType" to "application/pdf", "linkMode" to "imported_file"))).blockingAwait()
        }
        val screen = Robolectric.buildActivity(LibraryActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        // One row only, because the attachment is not listed on its own.
        assertTrue(idleUntil { list.layout(0, 0, 1080, 2000); list.childCount == 1 })
        val holder = list.findViewHolderForAdapterPosition(0) as ListEntryViewHolder
        assertEquals("Paper", holder.itemView.findViewById<TextView>(R.id.txtEntryTitle).text)

        val seen = mutableListOf<String>()   // what the row shows as each event arrives
        holder.setDownloadListener(object : AttachmentDownloadListener {
            override fun onProgress(progress: Long, total: Long) {
                seen += "progress ${holder.pgDownloading.visibility == View.VISIBLE} ${holder.pdfImage.visibility == View.GONE}"
            }
            override fun onSuccess(attachment: Item) {
                seen += "done ${holder.pgDownloading.visibility == View.GONE} ${holder.pdfImage.visibility == View.VISIBLE}"
            }
            override fun onError(attachment: Item, errorMessage: String) { seen += "error" }
            override fun onCancel(attachment: Item) { seen += "cancel" }
        })
        holder.pdfImage.performClick()

        var opened: android.content.Intent? = null
        // The reader starts only after the download ends, so waiting for it also waits for the
        // last callback.
        assertTrue(idleUntil { opened = shadowOf(app).nextStartedActivity; opened != null })
        assertEquals(AttachmentViewerActivity::class.java.name, opened!!.component!!.className)
        assertTrue(seen.size > 1)
        // Every event but the last is progress, and at each one the progress bar was visible while
        // the PDF icon was gone.
        assertEquals(setOf("progress true true"), seen.dropLast(1).toSet())
        assertEquals("done true true", seen.last())
        // The bar ends at 100 after success.
        assertEquals(100, holder.pgDownloading.progress)
    }
}
