/*
 * Looks up SettingsProvider through ARouter's /settings/Settings route. It checks that values
 * written through its editor or through setBoolean read back through its getters, so both paths
 * reach the same preferences.
 */
package com.meldarix.service.settings

import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsProviderTest {
    @Test
    fun theSettingsRouteGivesTheProviderOverThePreferences() {
        val provider = ARouter.getInstance().build("/settings/Settings").navigation() as SettingsProvider
        provider.edit().putString("webdav_username", "ada").apply()
        provider.setBoolean("use_webdav", true)
        assertEquals("ada", provider.getString("webdav_username", ""))
        assertTrue(provider.getBoolean("use_webdav", false))
    }
}
