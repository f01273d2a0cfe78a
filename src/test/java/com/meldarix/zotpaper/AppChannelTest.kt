/*
 * Drives the app's "com.meldarix.zotpaper/app" method channel from the Dart side through DartCall
 * and checks the answers against the "credentials" shared preferences and the app's files. The
 * first test reads before and after writing credentials, so it relies on Robolectric giving each
 * test a fresh Application with empty preferences. The second seeds a credential and a file, calls
 * signOut, and checks that both are gone and that the launcher screen was started next.
 */
package com.meldarix.zotpaper

import android.content.Context
import com.idlefish.flutterboost.FlutterBoost
import com.meldarix.module.launch.LaunchView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppChannelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val channel = DartCall(FlutterBoost.instance().engine, "com.meldarix.zotpaper/app")

    @Test
    fun answersFromTheStoredCredentialsAndEmptyStringsWithoutThem() {
        // With no stored credentials, each answer falls back to an empty string rather than null.
        assertEquals("", channel.call("getUserName").value)
        assertEquals(mapOf("userName" to "", "userId" to "", "userKey" to ""), channel.call("getLocalCredentialV1").value)

        app.getSharedPreferences("credentials", Context.MODE_PRIVATE).edit()
            .putString("username", "ada").putString("userID", "42").putString("userkey", "K1").commit()
        assertEquals("ada", channel.call("getUserName").value)
        assertEquals(mapOf("userName" to "ada", "userId" to "42", "userKey" to "K1"), channel.call("getLocalCredentialV1").value)
        assertTrue(channel.call("noSuchMethod").notImplemented)
    }

    @Test
    fun signOutClearsAppDataAndRestartsAtTheLauncher() {
        // commit() writes the file synchronously, which the check for credentials.xml below
        // depends on.
        app.getSharedPreferences("credentials", Context.MODE_PRIVATE).edit().putString("userkey", "K1").commit()
        File(app.filesDir, "attachment.pdf").writeText("x")
        val prefsDir = File(app.applicationInfo.dataDir, "shared_prefs")
        assertTrue(File(prefsDir, "credentials.xml").exists())

        channel.call("signOut")

        assertTrue(!File(prefsDir, "credentials.xml").exists())
        assertTrue(!File(app.filesDir, "attachment.pdf").exists())
        assertEquals(LaunchView::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
