/*
 * Runs the WebDAV setup screen and the Webdav client against a real server named by environment
 * variables, printing toasts and screen contents instead of asserting. A local step helper fills
 * the three fields, clicks a button and waits for the expected toasts. The saved settings are then
 * read back through WebDAVStorageHelper and used to upload an attachment, delete the local copy
 * and download it again.
 */
package com.meldarix.module.webdavsetup

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.module.webdavsetup.activity.WebDAVSetup
import com.meldarix.module.webdavsetup.utils.WebDAVStorageHelper
import com.meldarix.service.storage.manager.AttachmentStorageManager
import com.meldarix.zotpaper.StartApp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * README's WebDAV run: opens WebDAVSetup from its Intent against the WebDAV server that WEBDAV_URL,
 * WEBDAV_USER and WEBDAV_PASSWORD name (WEBDAV_INSECURE_SSL=1 ticks the insecure-SSL box), verifies (good and wrong password, empty address), saves,
 * then puts one attachment on the server and fetches it back through the saved settings. Prints
 * what the screen shows. Not a test (Surefire does not pick it up).
 */
@RunWith(RobolectricTestRunner::class)
class WebDAVSetupRun {
    private val env = System.getenv()
    /**
     * Because the environment is read in a property initialiser, the class fails to construct when
     * WEBDAV_URL is unset, before any step runs.
     */
    private val url = env["WEBDAV_URL"] ?: error("set WEBDAV_URL, WEBDAV_USER and WEBDAV_PASSWORD (README)")

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(WebDAVSetup::class.java, Intent(app, WebDAVSetup::class.java)).setup().get()
        activity.findViewById<CheckBox>(R.id.checkBox_allow_insecure_ssl).isChecked = env["WEBDAV_INSECURE_SSL"] == "1"
        StartApp.printScreen(activity)
        // The helper waits until at least toasts new toasts have appeared, polling the main looper
        // every 100 ms for about ten seconds at most. It then prints the latest toast even if
        // fewer arrived.
        fun step(what: String, address: String, password: String, button: Int, toasts: Int) {
            activity.findViewById<EditText>(R.id.editText_address).setText(address)
            activity.findViewById<EditText>(R.id.editText_username).setText(env["WEBDAV_USER"])
            activity.findViewById<EditText>(R.id.editText_password).setText(password)
            val before = ShadowToast.shownToastCount()
            activity.findViewById<Button>(button).performClick()
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                if (ShadowToast.shownToastCount() >= before + toasts) break
                Thread.sleep(100)
            }
            println("$what -> toast: ${ShadowToast.getTextOfLatestToast()}")
        }
        // The verify steps wait for two toasts and the empty-address step for one, matching what
        // each click is expected to show.
        step("Verify", url, env["WEBDAV_PASSWORD"]!!, R.id.btn_verify, 2)
        step("Verify, wrong password", url, "wrong", R.id.btn_verify, 2)
        step("Verify, empty address", "", "", R.id.btn_verify, 1)
        step("Save", url, env["WEBDAV_PASSWORD"]!!, R.id.btn_submit, 1)
        // The password is masked through copy before printing, so the stored value is not written
        // to the output.
        println("Stored: ${WebDAVStorageHelper.getWevDAVInfo(app)?.copy(password = "***")}, enabled ${WebDAVStorageHelper.getInstance().isWebDAVEnabled}")
        StartApp.printScreen(activity)

        // What the attachments issue does with the saved settings: upload, drop the local copy, fetch.
        val info = WebDAVStorageHelper.getWevDAVInfo(app)!!
        val webdav = Webdav(info.address, info.username, info.password, info.allowInsecureSSL)
        val storage = AttachmentStorageManager.getInstance(app)
        val item = Item("RUN12345", 1, mapOf("filename" to "run.pdf"))
        // Writes a small file where the storage manager expects the attachment, creating its
        // folder first.
        storage.getAttachmentFile(item).apply { parentFile!!.mkdirs() }.writeText("%PDF-1.4 run of WebDAVSetupRun")
        webdav.uploadAttachment(item, storage).blockingAwait()
        // With the local copy deleted, the downloaded file can only have come from the server.
        storage.deleteAttachment(item)
        // blockingLast waits for the download to complete and keeps its final progress value for
        // printing.
        val last = webdav.downloadFileRx(item, app, storage).blockingLast()
        println("Download RUN12345.zip -> ${storage.getAttachmentFile(item)}: \"${storage.getAttachmentFile(item).readText()}\", $last")

        activity.findViewById<Button>(R.id.btn_cancel).performClick()
        StartApp.printScreen(activity)
    }
}
