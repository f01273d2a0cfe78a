/*
 * Checks that injection through ZTApplication hands out one shared instance of each dependency. It
 * covers the database object reached through three classes, the preferences seen by a model and by
 * an injected fragment, and the preferences and attachment storage manager across two models.
 * assertSame compares identity, so equal but separate copies fail.
 */
package com.meldarix.zotpaper

import com.brabedor.zotero.LibraryActivity.Fragments.LibraryListFragment
import com.brabedor.zotero.LibraryActivity.LibraryActivityModel
import com.meldarix.lib.zoterostorage.ZoteroDB.ZoteroDB
import com.meldarix.module.attachmentmanager.AttachmentManagerModel
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InjectionTest {
    @Test
    fun theApplicationsComponentFillsTheInjectedFieldsWithOneInstanceEach() {
        val app = RuntimeEnvironment.getApplication() as ZTApplication
        val model = LibraryActivityModel(app)
        val fragment = LibraryListFragment().also { app.inject(it) }
        assertSame(model.zoteroDatabase, AttachmentManagerModel(app).zoteroDatabase)
        assertSame(model.zoteroDatabase, ZoteroDB(app, -1).zoteroDatabase)
        assertSame(model.preferences, fragment.preferenceManager)
        val another = LibraryActivityModel(app)
        assertSame(model.preferences, another.preferences)
        assertSame(model.attachmentStorageManager, another.attachmentStorageManager)
    }
}
