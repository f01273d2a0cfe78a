/*
 * Checks in one pass what ZTApplication's start leaves behind. That means Umeng pre-initialised
 * with its app key, a PDF licence check that fails, the ARouter route to the launcher screen, and
 * two channels answering on the FlutterBoost engine. Robolectric creates the manifest's
 * Application before the test runs, so the test only reads the resulting state.
 */
package com.meldarix.zotpaper

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.idlefish.flutterboost.FlutterBoost
import com.meldarix.module.init.PDFInitializer
import com.meldarix.module.launch.LaunchView
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    @Test
    fun applicationStartsEverySdkAndRegistersTheChannelsOnTheBoostEngine() {
        assertTrue(RuntimeEnvironment.getApplication() is ZTApplication)
        assertTrue(UMConfigure.preInitialized)
        assertEquals("YOUR_UMENG_APPKEY", UMConfigure.appKey)
        // the licence check stays in force: the placeholder key is refused
        assertFalse(PDFInitializer.initialize().checkLicense())
        // the routes arouter-compiler wrote are registered
        val postcard = ARouter.getInstance().build("/launch/LaunchView")
        // completion fills the postcard's destination from the registered route table, and the
        // next line compares that destination.
        LogisticsCenter.completion(postcard)
        assertEquals(LaunchView::class.java, postcard.destination)

        val engine = FlutterBoost.instance().engine
        val app = DartCall(engine, "com.meldarix.zotpaper/app")
        assertEquals("huawei", app.call("getAppChannel").value)
        val pdf = DartCall(engine, "com.meldarix/pdf_native_channel")
        assertEquals("success", pdf.call("openPdfViewer", mapOf("attachment_key" to "K")).value)
    }
}
