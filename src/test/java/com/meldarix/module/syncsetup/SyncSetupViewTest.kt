/*
 * Drives the sync setup screen through its method channel, as the Dart page would, against a local
 * ApiServer that knows one key. Each test points the API base URL preference at that server before
 * building the activity, so every key check goes there. DartCall then plays the channel calls, and
 * the assertions read the stored credentials, dialogs, toasts and started activities.
 */
package com.meldarix.module.syncsetup

import android.os.Looper
import apiserver.ApiServer
import com.idlefish.flutterboost.FlutterBoost
import com.meldarix.lib.neatui.progressdialog.ProgressDialog
import com.meldarix.module.settings.PreferenceManager
import com.meldarix.module.syncsetup.ZoteroAPISetup.ZoteroAPISetup
import com.meldarix.module.user.AuthenticationStorage
import com.meldarix.service.user.Zotero.ZoteroAPI
import com.meldarix.zotpaper.DartCall
import com.meldarix.zotpaper.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The syncSetupPage's calls on channel "com.meldarix/syncsetup", played from the Dart side. */
@RunWith(RobolectricTestRunner::class)
class SyncSetupViewTest {
    private val app = RuntimeEnvironment.getApplication()
    private val storage = AuthenticationStorage(app)
    private lateinit var server: ApiServer
    private lateinit var screen: SyncSetupView
    private lateinit var page: DartCall

    @Before
    fun openScreen() {
        // Port 0 lets the server pick a free port. Only GOODKEY is known to it, mapped to user ID
        // 4711 and the user name the first test expects.
        server = ApiServer().addKey("GOODKEY", 4711, "ada").start(0)
        // This is set before the activity is built, so the screen's API calls reach the local
        // server.
        PreferenceManager.getInStance(app).setString(ZoteroAPI.PREF_API_BASE_URL, server.baseUrl())
        screen = Robolectric.buildActivity(SyncSetupView::class.java).setup().get()
        // Runs the work the activity posted while starting, before any channel call is made.
        shadowOf(Looper.getMainLooper()).idle()
        page = DartCall(FlutterBoost.instance().engine, "com.meldarix/syncsetup")
    }

    @After
    fun stopServer() = server.close()

    @Test
    fun aKeyTheApiKnowsIsCheckedWithProgressStoredAndTheScreenFinishes() {
        // The call answers true at once, while the key check goes on with a progress dialog
        // showing. That is why the dialog is inspected before any waiting.
        assertEquals(true, page.call("syncWithApiKey", mapOf("apiKey" to "GOODKEY")).value)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is ProgressDialog && dialog.isShowing)

        // The test waits for the screen to finish before checking the stored credentials and the
        // closed dialog.
        assertTrue(idleUntil { screen.isFinishing })
        assertEquals("ada", storage.getUsername())
        assertEquals("4711", storage.getUserID())
        assertEquals("GOODKEY", storage.getUserKey())
        assertFalse(dialog.isShowing)
    }

    @Test
    fun anUnknownKeyStoresNothingAndToastsTheFailure() {
        assertEquals(true, page.call("syncWithApiKey", mapOf("apiKey" to "WRONG")).value)

        // A rejected key still gets true from the channel. The failure shows up later as a toast
        // that carries the server's 404, and the screen stays open.
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertTrue(ShadowToast.getTextOfLatestToast().contains("404"))
        assertFalse(storage.hasCredentials())
        assertFalse(screen.isFinishing)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun withoutAnApiKeyTheAnswerIsError400() {
        // Without an apiKey argument the call fails at once with error code 400, and nothing is
        // stored.
        assertEquals("400", page.call("syncWithApiKey", emptyMap<String, Any>()).errorCode)
        assertFalse(storage.hasCredentials())
    }

    @Test
    fun finishAuthStoresTheThreeValues() {
        page.call("finishAuth", mapOf("apiKey" to "K9", "userName" to "bob", "userId" to "17"))
        assertEquals("bob", storage.getUsername())
        assertEquals("17", storage.getUserID())
        assertEquals("K9", storage.getUserKey())
    }

    @Test
    fun syncWithZoteroStartsTheWebSignIn() {
        assertEquals(true, page.call("syncWithZotero").value)
        assertEquals(ZoteroAPISetup::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
