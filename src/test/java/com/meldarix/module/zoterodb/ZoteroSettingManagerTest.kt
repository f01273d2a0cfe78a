/*
 * Drives the ZoteroSettingManager singleton through clearing, saving, loading and merging
 * settings, while a listener records every version it reports. init is called first, and
 * clearSettings gives an empty start. Each merge updates only the entries it carries. A save onto
 * a path occupied by a directory must surface its IOException through the Completable.
 */
package com.meldarix.module.zoterodb

import com.meldarix.lib.zoteroapi.Model.LastPageEntry
import com.meldarix.lib.zoteroapi.Model.TagColors
import com.meldarix.lib.zoteroapi.Model.ZoteroSettingsResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ZoteroSettingManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun savesLoadsAndMergesAndReportsAFailedSave() {
        ZoteroSettingManager.init(app)
        ZoteroSettingManager.clearSettings()
        assertNull(ZoteroSettingManager.loadSettingsSync())
        val versions = mutableListOf<Int>()
        ZoteroSettingManager.addSettingChangedListener(object : OnSettingChangedListener {
            override fun onChanged(newVersion: Int) { versions += newVersion }
        })
        val tags = TagColors(listOf(TagColors.TagColor("urgent", "#FF0000")))
        ZoteroSettingManager.saveSettings(ZoteroSettingsResponse(mapOf("A" to LastPageEntry(3)), tags)
            .apply { lastModifiedVersion = 12 }).blockingAwait()

        val loaded = ZoteroSettingManager.loadSettings().blockingGet()
        assertEquals(12, loaded.lastModifiedVersion)
        assertEquals(3, loaded.getLastPageIndex("A"))
        assertEquals("#FF0000", loaded.getTagColor("urgent"))

        // two merges issued together: each keeps the other's page
        val first = ZoteroSettingManager.appendSettings(ZoteroSettingsResponse(mapOf("A" to LastPageEntry(4))))
        val second = ZoteroSettingManager.appendSettings(ZoteroSettingsResponse(mapOf("B" to LastPageEntry(5)))
            .apply { lastModifiedVersion = 9 })
        // Both Completables are created before either is awaited. The merged map holds A=4 and B=5
        // whichever one runs first.
        first.blockingAwait()
        second.blockingAwait()
        val merged = ZoteroSettingManager.loadSettingsSync()!!
        assertEquals(mapOf("A" to LastPageEntry(4), "B" to LastPageEntry(5)), merged.lastPageIndices)
        assertEquals(tags, merged.tagColors)
        // The merge carrying version 9 leaves the stored 12 in place. The one save and the two
        // merges each reported 12.
        assertEquals(12, merged.lastModifiedVersion)
        assertEquals(listOf(12, 12, 12), versions)
        ZoteroSettingManager.removeAllSettingChangedListener()

        // a directory where the file should be: the save fails and says so
        ZoteroSettingManager.clearSettings()
        // mkdirs turns the settings file's own path into a directory, so writing the JSON there
        // fails.
        val file = File(app.getExternalFilesDir("zotero"), "config/zoterosetting.json").apply { mkdirs() }
        try {
            ZoteroSettingManager.saveSettings(ZoteroSettingsResponse()).blockingAwait()
            throw AssertionError("save reported success")
        } catch (e: RuntimeException) {
            // blockingAwait rethrows the failure wrapped in a RuntimeException, so the test checks
            // the class of the cause.
            assertEquals(IOException::class.java, e.cause!!::class.java)
        } finally {
            file.delete()
        }
    }
}
