/*
 * Checks that PreferenceManager keeps its values in SharedPreferences, so a second instance built
 * on the same application reads back what the first wrote. The first block asserts the defaults on
 * a fresh store and then writes the sort, filter, position, storage and string settings. The
 * second block reads them all back and switches the storage mode once more.
 */
package com.meldarix.module.settings

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferenceManagerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun preferencesRoundTripThroughTheSharedPreferences() {
        PreferenceManager(app).apply {
            assertEquals(SortMethod.TITLE, sortMethod)
            assertTrue(isSortedAscendingly)
            assertTrue(shouldCheckMd5SumBeforeOpening())
            assertEquals(PreferenceManager.STORAGE_DEFAULT, storageMode)
            sortMethod = SortMethod.DATE_ADDED
            setSortDirection("DESCENDING")
            setFilterTags(listOf("a", "b"))
            setIsShowingOnlyPdfs(true)
            lastViewedPosition = "COLA"
            setCustomAttachmentStorage("/sdcard/papers")
            setString("webdav_address", "http://localhost/dav")
        }
        // The reads go through a second instance, so they pass only if the writes reached the
        // store both instances share. Setting a custom storage path is what moved the mode from
        // STORAGE_DEFAULT to STORAGE_CUSTOM.
        PreferenceManager(app).apply {
            assertEquals(SortMethod.DATE_ADDED, sortMethod)
            assertFalse(isSortedAscendingly)
            assertEquals(setOf("a", "b"), tagFilters.toSet())
            assertTrue(getIsShowingOnlyPdfs())
            assertEquals("COLA", lastViewedPosition)
            assertEquals(PreferenceManager.STORAGE_CUSTOM, storageMode)
            assertEquals("/sdcard/papers", customAttachmentStorageLocation)
            assertEquals("http://localhost/dav", getString("webdav_address", ""))
            useExternalCache()
            assertEquals(PreferenceManager.STORAGE_EXTERNAL_CACHE, storageMode)
        }
    }
}
