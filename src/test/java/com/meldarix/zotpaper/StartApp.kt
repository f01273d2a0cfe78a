/*
 * Follows the app from its launch intent, for at most five screens. follow builds each activity,
 * waits on the main looper until its view tree stops changing, prints its visible texts, then
 * moves on to whatever activity it started. With -Dseed=library, seedLibrary first writes
 * credentials and a small library through the app's own storage classes, so screens that need
 * stored data have some. printScreen is also used by DartSideExample.
 */
package com.meldarix.zotpaper

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.meldarix.lib.zoterostorage.Database.Collection
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.lib.zoterostorage.ZoteroDatabase
import com.meldarix.module.user.AuthenticationStorage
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
        // Any other value of seed, or none, starts from an empty app.
        if (System.getProperty("seed") == "library") seedLibrary(app)
        follow(app.packageManager.getLaunchIntentForPackage(app.packageName))
    }

    companion object {
        /** Starts the activity of the intent, prints it, and goes on with each activity it starts. */
        fun follow(first: Intent?) {
            val app = RuntimeEnvironment.getApplication()
            var intent = first
            var steps = 0
            // steps++ < 5 caps the walk at five activities, so screens that keep starting each
            // other cannot loop for ever.
            while (intent != null && steps++ < 5) {
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(intent.component!!.className) as Class<Activity>
                val activity = Robolectric.buildActivity(cls, intent).setup().get()
                // work on Rx's io threads (the database) posts back to the main thread: idle until the views settle
                var views = -1
                var since = 0L
                // A screen counts as settled once its view count has stayed the same for over 500
                // ms. views starts at -1, so the first count always registers as a change. After
                // three seconds idleUntil gives up, and the screen is printed either way.
                idleUntil(3000) {
                    val n = countViews(activity.window.decorView)
                    if (n != views) { views = n; since = System.currentTimeMillis() }
                    System.currentTimeMillis() - since > 500
                }
                printScreen(activity)
                // nextStartedActivity takes the oldest recorded start intent off Robolectric's
                // queue, or gives null when there is none, which ends the loop.
                intent = shadowOf(app).nextStartedActivity
            }
        }

        private fun countViews(v: View): Int =
            1 + if (v is ViewGroup) (0 until v.childCount).sumOf { countViews(v.getChildAt(it)) } else 0

        /** -Dseed=library: stored credentials and a small library, put in through the app's own classes. */
        fun seedLibrary(app: android.app.Application) {
            AuthenticationStorage(app).setCredentials("ada", "42", "MYKEY")
            val db = ZoteroDatabase(app)
            // blockingAwait makes each row exist before the launcher starts reading. COLL2 names
            // COLL1 as its parent, and ITEM1 lists COLL1 as its collection.
            db.writeCollection(-1, Collection("COLL1", 1, "Reading")).blockingAwait()
            db.writeCollection(-1, Collection("COLL2", 1, "Theses", "COLL1")).blockingAwait()
            fun author(last: String) = listOf(Item.Creator("author", "", last))
            db.writeItem(-1, Item("ITEM1", 1, mapOf("title" to "Attention Is All You Need", "itemType" to "journalArticle",
                "date" to "2017-06-12"), listOf("nlp", "transformers"), author("Vaswani"), listOf("COLL1"))).blockingAwait()
            // ATT1 is a PDF attachment under ITEM1. ITEM2 and ITEM3 list no collection, so they
            // sit outside both collections.
            db.writeItem(-1, Item("ATT1", 1, mapOf("title" to "Full Text PDF", "itemType" to "attachment", "parentItem" to "ITEM1",
                "contentType" to "application/pdf", "filename" to "attention.pdf", "linkMode" to "imported_file"))).blockingAwait()
            db.writeItem(-1, Item("ITEM2", 1, mapOf("title" to "机器学习", "itemType" to "book", "date" to "2016"),
                listOf("ml"), author("周志华"))).blockingAwait()
            db.writeItem(-1, Item("ITEM3", 1, mapOf("title" to "Zotero Guide", "itemType" to "webpage"))).blockingAwait()
        }

        fun printScreen(activity: Activity) {
            println("Screen: ${activity.javaClass.name}${if (activity.isFinishing) " (finished)" else ""}")
            printTexts(activity.window.decorView)
        }

        private fun printTexts(view: View) {
            // A hidden or gone view skips its whole subtree, so texts inside hidden containers are
            // never printed.
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) println("  text: ${view.text}")
            if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
        }
    }
}
