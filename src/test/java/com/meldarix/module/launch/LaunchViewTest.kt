/*
 * Starts LaunchView with no stored credentials and checks that it forwards to SyncSetupView and
 * finishes itself.
 */
package com.meldarix.module.launch

import com.meldarix.module.syncsetup.SyncSetupView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A sandbox of its own, as a fresh process: ARouter keeps in static fields the first Application it
// is given, and starts pages from it.
@Config(instrumentedPackages = ["com.alibaba.android.arouter"])
@RunWith(RobolectricTestRunner::class)
class LaunchViewTest {
    @Test
    fun withoutStoredCredentialsTheLauncherSendsTheUserToSyncSetup() {
        val launch = Robolectric.buildActivity(LaunchView::class.java).setup().get()
        // The next started activity is read from the Application's shadow, since that is where the
        // start is recorded.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SyncSetupView::class.java.name, next.component!!.className)
        // The launcher must be finishing, so it does not stay behind the setup page.
        assertTrue(launch.isFinishing)
    }
}
