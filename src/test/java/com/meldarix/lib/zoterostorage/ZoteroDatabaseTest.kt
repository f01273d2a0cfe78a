/*
 * Writes items, an attachment, a note and two collections through one ZoteroDatabase, and records
 * an md5 through ZoteroDB. It then reads everything back through a fresh instance to show the data
 * persisted. The read must come back structured: the attachment and note sit under their parent,
 * rows written for another group are left out, and collection nesting follows the parent keys. It
 * also checks that a note write replaces by key and that md5 lookups depend on the group and on
 * the md5's recorded source.
 */
package com.meldarix.lib.zoterostorage

import com.meldarix.lib.modelcommon.Model.Note
import com.meldarix.lib.zoterostorage.Database.Collection
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.lib.zoterostorage.ZoteroDB.ZoteroDB
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ZoteroDatabaseTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun itemsCollectionsNotesAndMd5AreKeptAcrossAReopen() {
        val paper = Item("PAPER1", 3, mapOf("itemType" to "journalArticle", "title" to "On Stores", "date" to "May 2019"),
            tags = listOf("db"), creators = listOf(Item.Creator("author", "Ada", "Lovelace")), collections = listOf("COLB"))
        // The attachment names PAPER1 as its parentItem, so the read nests it under the paper
        // instead of listing it as a separate item.
        val pdf = Item("PDF1", 4, mapOf("itemType" to "attachment", "parentItem" to "PAPER1", "filename" to "a.pdf"))
        val note = Note.create("<p>hi</p>", "PAPER1")
        ZoteroDatabase(app).apply {
            writeItem(-1, paper).blockingAwait()
            writeItem(-1, pdf).blockingAwait()
            // This item goes to group 7, so the read for group -1 must not return it.
            writeItem(7, Item("OTHER", 1)).blockingAwait()
            writeNote(-1, note).blockingAwait()
            writeCollection(-1, Collection("COLA", 1, "Top")).blockingAwait()
            writeCollection(-1, Collection("COLB", 1, "Child", "COLA")).blockingAwait()
        }
        // The md5 is recorded with the source ZOTERO_API. That source later decides whether the
        // md5 counts when WebDAV is in use.
        ZoteroDB(app, -1).updateAttachmentMetadata("PDF1", "abc123", 99L, "ZOTERO_API").blockingAwait()

        val reopened = ZoteroDatabase(app)
        val items = reopened.getItemsForGroup(-1).blockingGet()
        assertEquals(listOf(paper), items)   // the attachment hangs under its parent, group 7 stays apart
        val read = items[0]
        assertEquals("Lovelace", read.author)
        // The date "May 2019" gives the sortable string "2019".
        assertEquals("2019", read.sortableDateString)
        assertEquals(listOf(pdf), read.attachments)
        assertEquals(listOf(note), read.notes)
        // Writing a note with an existing key replaces that note. Deleting a key that does not
        // exist leaves the note in place.
        reopened.writeNote(-1, note.copy(note = "changed")).blockingAwait()
        reopened.deleteNote(-1, "none").blockingAwait()
        assertEquals("changed", reopened.getItemsForGroup(-1).blockingGet()[0].notes.single().note)
        reopened.deleteNote(-1, note.key).blockingAwait()
        assertTrue(reopened.getItemsForGroup(-1).blockingGet()[0].notes.isEmpty())

        val collections = reopened.getCollectionsForGroup(-1).blockingGet().associateBy { it.key }
        // COLB names COLA as its parent, so only COLA reports children.
        assertTrue(collections.getValue("COLA").hasChildren())
        assertFalse(collections.getValue("COLB").hasChildren())

        val db = ZoteroDB(app, -1)
        assertTrue(db.hasMd5Key(pdf))
        assertFalse(db.hasMd5Key(pdf, true))   // WebDAV in use: an md5 from the web API does not count
        assertEquals("abc123", db.getMd5Key(pdf))
        // md5 records belong to a group, so a ZoteroDB for group 7 does not see the record made
        // for group -1.
        assertFalse(ZoteroDB(app, 7).hasMd5Key(pdf))
    }
}
