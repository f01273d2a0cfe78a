/*
 * Drives one note through its whole life under Robolectric. A fragment for a stored item starts
 * the note editor, the test runs that editor as its own activity, and each step is checked against
 * both the database and the fragment's list. The io scheduler is swapped for trampoline around
 * each test, so saves finish before the following blocking reads. Each editor call takes the next
 * started intent, so it must follow the click that launched it.
 */
package com.brabedor.zotero.LibraryActivity.ItemView

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.meldarix.lib.modelcommon.Model.Note
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.lib.zoterostorage.ZoteroDatabase
import com.meldarix.modulenoteeditor.ItemNoteViewActivity
import com.meldarix.zotero.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ItemNotesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = ZoteroDatabase(app)

    // The app stores notes on the io scheduler: here it runs at once.
    @Before fun ioAtOnce() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    /**
     * Restores the default schedulers so the swap does not leak into other tests.
     */
    @After fun reset() = RxJavaPlugins.reset()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Assumes the group holds exactly one item; single() fails otherwise.
     */
    private fun storedNotes(): List<Note> = db.getItemsForGroup(-1).blockingGet().single().notes

    /**
     * Opens the editor that the fragment started, types the text (when editable) and saves it;
     * with [turned] the screen is rebuilt (a rotation) between typing and Done.
     */
    private fun editor(text: String?, turned: Boolean = false): ItemNoteViewActivity {
        val intent: Intent = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(ItemNoteViewActivity::class.java, intent).setup()
        idle()
        if (text != null) {
            screen.get().findViewById<EditText>(R.id.txt_note_content).setText(text)
            // recreate rebuilds the activity from saved state, so the typed text has to survive it
            // for Done to save it.
            if (turned) screen.recreate().also { idle() }
            screen.get().findViewById<View>(R.id.btn_done).performClick()
            idle()
        }
        return screen.get()
    }

    private fun longClickRowAndChoose(rows: RecyclerView, option: Int) {
        rows.getChildAt(0).performLongClick()
        // The latest alert dialog is the option list that the long click opened, and option
        // indexes follow its item order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option)
        idle()
    }

    @Test
    fun aNoteIsCreatedViewedEditedAndDeletedInTheDatabase() {
        db.writeItem(-1, Item("PAPER1", 1, mapOf("itemType" to "journalArticle", "title" to "On Stores"))).blockingAwait()
        val item = db.getItemsForGroup(-1).blockingGet().single()
        val hostScreen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val host = hostScreen.get()
        val fragment = ItemNotesFragment.newInstance(item)
        // commitNow creates the fragment's view at once, so requireView below does not fail.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        val rows = fragment.requireView().findViewById<RecyclerView>(R.id.rv_notes)

        fragment.requireView().findViewById<View>(R.id.lv_new_note).performClick()
        val created = editor("First thought")
        // isFinishing shows that Done closed the editor after saving.
        assertTrue(created.isFinishing)
        val note = storedNotes().single()
        assertEquals("PAPER1", note.parent)
        // contains is used rather than equality, since the stored note may hold more than the
        // typed words.
        assertTrue(note.note, note.note.contains("First thought"))
        // The list shows the new row without the test refreshing it.
        assertEquals(1, rows.adapter!!.itemCount)

        longClickRowAndChoose(rows, 0)   // view: read-only, no save button
        val viewer = editor(null)
        assertTrue(viewer.findViewById<EditText>(R.id.txt_note_content).text.contains("First thought"))
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.btn_done).visibility)

        rows.getChildAt(0).performClick()   // edit, and the screen turns before Done
        editor("Second thought", turned = true)
        val edited = storedNotes().single()
        // The same key and still a single note show that the edit replaced the note rather than
        // adding one. The missing "First" shows the old text is gone.
        assertEquals(note.key, edited.key)
        assertTrue(edited.note, edited.note.contains("Second thought") && !edited.note.contains("First"))

        longClickRowAndChoose(rows, 2)   // delete
        assertTrue(storedNotes().isEmpty())
        assertEquals(0, rows.adapter!!.itemCount)
        hostScreen.destroy()   // its subscription to the editor's saves ends with it, as on a device
    }
}
