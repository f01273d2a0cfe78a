package com.meldarix.zotpaper

import android.os.Looper
import apiserver.ApiServer
import com.idlefish.flutterboost.FlutterBoost
import com.meldarix.module.settings.PreferenceManager
import com.meldarix.module.syncsetup.SyncSetupView
import com.meldarix.service.user.Zotero.ZoteroAPI
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The README's example: plays the Dart side through the Flutter stand-in and prints the app's
 * answers. Not a test (Surefire does not pick it up).
 */
@RunWith(RobolectricTestRunner::class)
class DartSideExample {
    @Test
    fun run() {
        val app = DartCall(FlutterBoost.instance().engine, "com.meldarix.zotpaper/app")
        println("getUserName -> '${app.call("getUserName").value}'")
        println("getLocalCredentialV1 -> ${app.call("getLocalCredentialV1").value}")

        // The web API replacement (stubs/apiserver) knows one key; the API address setting points at it.
        val server = ApiServer().addKey("K1", 42, "ada").start(0)
        PreferenceManager.getInStance(RuntimeEnvironment.getApplication())
            .setString(ZoteroAPI.PREF_API_BASE_URL, server.baseUrl())
        println("API server replacement at ${server.baseUrl()}, knows key K1 (user 42, ada)")
        val screen = Robolectric.buildActivity(SyncSetupView::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val page = DartCall(FlutterBoost.instance().engine, "com.meldarix/syncsetup")
        println("syncSetupPage: syncWithApiKey {} -> error ${page.call("syncWithApiKey", emptyMap<String, Any>()).errorCode}")
        println("syncSetupPage: syncWithApiKey {apiKey: WRONG} -> ${page.call("syncWithApiKey", mapOf("apiKey" to "WRONG")).value}")
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        println("  toast: ${ShadowToast.getTextOfLatestToast()}")
        println("syncSetupPage: syncWithApiKey {apiKey: K1} -> ${page.call("syncWithApiKey", mapOf("apiKey" to "K1")).value}")
        println("  progress dialog showing: ${ShadowDialog.getLatestDialog()?.isShowing}")
        idleUntil { screen.isFinishing }
        println("  sync setup screen finished: ${screen.isFinishing}")
        server.close()

        println("after sign-in, getUserName -> '${app.call("getUserName").value}'")
        println("getLocalCredentialV1 -> ${app.call("getLocalCredentialV1").value}")
        println("getAppChannel -> ${app.call("getAppChannel").value}")
        println("unknown -> notImplemented: ${app.call("unknown").notImplemented}")
    }
}
