package com.meldarix.zotpaper

import com.idlefish.flutterboost.FlutterBoost
import com.meldarix.module.user.AuthenticationStorage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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
        AuthenticationStorage(RuntimeEnvironment.getApplication()).setCredentials("ada", "42", "K1")
        println("after sign-in, getUserName -> '${app.call("getUserName").value}'")
        println("getLocalCredentialV1 -> ${app.call("getLocalCredentialV1").value}")
        println("getAppChannel -> ${app.call("getAppChannel").value}")
        println("unknown -> notImplemented: ${app.call("unknown").notImplemented}")
    }
}
