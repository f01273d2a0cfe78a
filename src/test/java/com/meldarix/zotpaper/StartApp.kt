package com.meldarix.zotpaper

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command: starts the app under Robolectric from its launcher, follows the
 * screens it opens and prints what each shows. Not a test (Surefire does not pick it up).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        follow(app.packageManager.getLaunchIntentForPackage(app.packageName))
    }

    companion object {
        /** Starts the activity of the intent, prints it, and goes on with each activity it starts. */
        fun follow(first: Intent?) {
            val app = RuntimeEnvironment.getApplication()
            var intent = first
            var steps = 0
            while (intent != null && steps++ < 5) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<Activity>
                val activity = Robolectric.buildActivity(cls, intent).setup().get()
                shadowOf(Looper.getMainLooper()).idle()
                printScreen(activity)
                intent = shadowOf(app).nextStartedActivity
            }
        }

        fun printScreen(activity: Activity) {
            println("Screen: ${activity.javaClass.name}${if (activity.isFinishing) " (finished)" else ""}")
            printTexts(activity.window.decorView)
        }

        private fun printTexts(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) println("  text: ${view.text}")
            if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
        }
    }
}
