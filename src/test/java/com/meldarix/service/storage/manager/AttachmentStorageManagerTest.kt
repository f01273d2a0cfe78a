/*
 * Checks how AttachmentStorageManager places an item's file under the app's external files folder.
 * It tests presence with and without an MD5 check against the item's md5, builds a view intent,
 * and deletes one file or all of them.
 */
package com.meldarix.service.storage.manager

import android.content.Intent
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.module.settings.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AttachmentStorageManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun findsChecksMd5OfOpensAndDeletesAFile() {
        val md5 = "5D41402ABC4B2A76B9719D911017C592"   // md5 of "hello"
        val item = Item("PDF1", 1, mapOf("filename" to "paper.pdf", "contentType" to "application/pdf", "md5" to md5))
        val manager = AttachmentStorageManager(app, PreferenceManager(app))
        assertFalse(manager.checkIfAttachmentExists(item, false))
        val file = manager.getAttachmentFile(item)
        // The path is storage/<item key>/<filename> under the external files directory.
        assertEquals(File(app.getExternalFilesDir(null), "storage/PDF1/paper.pdf"), file)
        file.parentFile!!.mkdirs()
        file.writeText("hello")
        assertTrue(manager.checkIfAttachmentExists(item, true))
        assertTrue(manager.validateMd5ForItem(item, md5.lowercase()))
        file.writeText("changed")
        // With the MD5 check on, the item's md5 must also match the content. Once the file
        // changes, only the plain existence check stays true.
        assertTrue(manager.checkIfAttachmentExists(item, false))
        assertFalse(manager.checkIfAttachmentExists(item, true))
        assertFalse(manager.validateMd5ForItem(item, md5))

        // The view intent uses the item's contentType as its MIME type and a content URI rather
        // than a file path.
        val intent = manager.openAttachment(item)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/pdf", intent.type)
        assertEquals("content", intent.data!!.scheme)

        manager.deleteAttachment(item)
        assertFalse(file.exists())
        file.parentFile!!.mkdirs()
        file.writeText("hello")
        // After deleteAllAttachments the rewritten file is gone as well.
        manager.deleteAllAttachments()
        assertFalse(manager.checkIfAttachmentExists(item, false))
    }
}
