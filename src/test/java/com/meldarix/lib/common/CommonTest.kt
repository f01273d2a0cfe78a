/*
 * Robolectric tests for shared helpers: click throttling, size formatting, wiping app data,
 * toasts, the priority dialog queue and the base activity's navigation bar. start applies the app
 * theme to the created activity before setup, so its views are inflated under that theme. The
 * dialog test drives the queue by hand: each fake dialog records its name and keeps the dismiss
 * listener, and calling that listener is what lets the queue move on.
 */
package com.meldarix.lib.common

import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.meldarix.lib.common.activity.BaseActivity
import com.meldarix.lib.common.ext.safeClick
import com.meldarix.lib.common.extensions.toast
import com.meldarix.lib.common.proritydialog.CheckShowCallback
import com.meldarix.lib.common.proritydialog.DialogFrame
import com.meldarix.lib.common.proritydialog.IPriorityDialog
import com.meldarix.lib.common.proritydialog.OnDismissListener
import com.meldarix.lib.common.utils.AppUtils
import com.meldarix.lib.common.utils.StringUtils
import com.meldarix.lib.common.utils.ToastUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CommonTest {
    /**
     * Host adds nothing, so the checks see only what the base class does.
     */
    class Host : BaseActivity()

    private fun <T : AppCompatActivity> start(type: Class<T>): T = Robolectric.buildActivity(type).also {
        /**
         * The theme is set on the created instance before setup runs onCreate.
         */
        it.get().setTheme(com.meldarix.zotero.R.style.AppTheme)
    }.setup().get()

    @Test
    fun safeClickDropsASecondClickInsideItsInterval() {
        val view = View(RuntimeEnvironment.getApplication())
        var clicks = 0
        // With a 200 ms interval, the second click straight after the first is dropped, and a
        // click after 250 ms counts again.
        view.safeClick(interval = 200L) { clicks++ }
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        // The wait is real time, longer than the interval.
        Thread.sleep(250)
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun kb2ReadableSizeSwitchesToMegabytesAt1024() {
        val locale = Locale.getDefault()
        // The US locale fixes the decimal separator; the earlier default is restored in finally so
        // other tests keep theirs.
        Locale.setDefault(Locale.US)
        try {
            assertEquals("1023KB", StringUtils.kb2ReadableSize(1023))
            // From 1024 KB the unit turns to MB with two decimals: 1536 / 1024 = 1.5 prints as
            // 1.50MB.
            assertEquals("1.00MB", StringUtils.kb2ReadableSize(1024))
            assertEquals("1.50MB", StringUtils.kb2ReadableSize(1536))
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun resetApplicationDataEmptiesPreferencesDatabasesAndFiles() {
        val app: Context = RuntimeEnvironment.getApplication()
        // commit writes synchronously, so the values exist before the reset.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("k", "v").commit()
        val named = app.getSharedPreferences("webdav", Context.MODE_PRIVATE)
        named.edit().putString("address", "http://host").commit()
        // An empty database file is enough for it to appear in databaseList.
        app.openOrCreateDatabase("library.db", Context.MODE_PRIVATE, null).close()
        File(app.filesDir, "attachments/A1").apply { mkdirs() }.resolve("a.pdf").writeText("%PDF")
        File(app.cacheDir, "c.tmp").writeText("x")
        File(app.getExternalFilesDir(null), "e.txt").writeText("x")

        AppUtils.resetApplicationData(app)

        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).all.isEmpty())
        assertTrue(named.all.isEmpty())
        assertFalse(app.databaseList().contains("library.db"))
        // The files directory itself remains and is only emptied.
        assertTrue(app.filesDir.isDirectory)
        assertEquals(0, app.filesDir.list()!!.size)
        assertEquals(0, app.cacheDir.list()!!.size)
        assertEquals(0, app.getExternalFilesDir(null)!!.list()!!.size)
    }

    @Test
    fun toastInBothCallFormsAndToastUtilsShowTheMessage() {
        val activity = start(AppCompatActivity::class.java)
        activity.run { toast(this, "from activity") }
        assertEquals("from activity", ShadowToast.getTextOfLatestToast())
        val fragment = Fragment()
        // commitNow attaches the fragment at once, so it has a context for its toast.
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        fragment.run { toast(this, "from fragment") }
        assertEquals("from fragment", ShadowToast.getTextOfLatestToast())
        ToastUtils.showToast(activity, "download failed")
        assertEquals("download failed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dialogQueueShowsRegisteredDialogsOneAtATimeByPriority() {
        val activity = start(AppCompatActivity::class.java)
        val shown = mutableListOf<String>()
        var dismiss: OnDismissListener? = null
        fun dialog(name: String) = object : IPriorityDialog {
            // checkShow approves at once, so only priority decides the order.
            override fun checkShow(callback: CheckShowCallback) = callback.show()
            override fun conflictDialogs(): IntArray? = null
            override fun conflictHightPriorityDialog() = false
            override fun release() {}
            override fun show(listener: OnDismissListener) { shown += name; dismiss = listener }
        }
        // init comes before register and startShow for this activity.
        DialogFrame.init(activity, true)
        // Registered out of order: the lowest number, update at 1, shows first, then notice at 2
        // and rate at 3.
        DialogFrame.register(activity, dialog("rate"), 3)
        DialogFrame.register(activity, dialog("update"), 1)
        DialogFrame.register(activity, dialog("notice"), 2)
        DialogFrame.startShow(activity)
        assertEquals(listOf("update"), shown)
        assertTrue(DialogFrame.isDialogShowing(activity))
        // Each dismiss lets the queue show the next dialog; after the third, nothing is showing.
        dismiss!!.onDismiss()
        assertEquals(listOf("update", "notice"), shown)
        dismiss!!.onDismiss()
        assertEquals(listOf("update", "notice", "rate"), shown)
        dismiss!!.onDismiss()
        assertFalse(DialogFrame.isDialogShowing(activity))
        DialogFrame.release(activity)
    }

    @Test
    fun baseActivityGivesTheNavigationBarTheBackgroundColour() {
        val activity = start(Host::class.java)
        // The navigation bar takes the background colour resource, and the light-navigation-bar
        // flag is set so its icons are drawn dark on it.
        assertEquals(ContextCompat.getColor(activity, R.color.custom_background_color), activity.window.navigationBarColor)
        assertTrue(activity.window.decorView.systemUiVisibility and SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR != 0)
    }
}
