/*
 * Checks that ZoteroDBManager writes recently opened attachments into the Room database, and that
 * destroy empties both that store and the items kept by ZoteroDatabase. The test reads back
 * through a separate Room instance opened on the same database name, so it sees only what was
 * actually written there.
 */
package com.meldarix.module.zoterodb

import androidx.room.Room
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.lib.zoterostorage.Database.RecentlyOpenedAttachment
import com.meldarix.lib.zoterostorage.Database.ZoteroRoomDatabase
import com.meldarix.lib.zoterostorage.ZoteroDatabase
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ZoteroDBManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun recentlyOpenedAttachmentsGoThroughTheDaoAndDestroyEmptiesTheStore() {
        val manager = ZoteroDBManager(app)
        // Room refuses the main thread, as in the app, where this runs on the io scheduler
        Completable.fromAction {
            manager.addRecentlyOpenedAttachments(Item("PDF1", 4))
            // A second add for the same key replaces the first, so PDF1 ends up with 5 rather than
            // two rows.
            manager.addRecentlyOpenedAttachments(Item("PDF1", 5))
            manager.addRecentlyOpenedAttachments(Item("PDF2", 1))
        }.subscribeOn(Schedulers.io()).blockingAwait()
        val dao = Room.databaseBuilder(app, ZoteroRoomDatabase::class.java, ZoteroRoomDatabase.DATABASE_NAME)
            .build().recentlyOpenedAttachmentDao()
        val all = dao.getAll().subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(setOf(RecentlyOpenedAttachment("PDF1", 5), RecentlyOpenedAttachment("PDF2", 1)), all.toSet())
        // After this delete the store is still not empty, so the later empty check shows that
        // destroy removed PDF1.
        dao.delete("PDF2").subscribeOn(Schedulers.io()).blockingAwait()

        // An item stored under group -1 gives destroy something to clear in the item tables as
        // well.
        ZoteroDatabase(app).writeItem(-1, Item("PAPER1", 1)).blockingAwait()
        manager.destroy()
        assertTrue(dao.getAll().subscribeOn(Schedulers.io()).blockingGet().isEmpty())
        assertTrue(ZoteroDatabase(app).getItemsForGroup(-1).blockingGet().isEmpty())
    }
}
