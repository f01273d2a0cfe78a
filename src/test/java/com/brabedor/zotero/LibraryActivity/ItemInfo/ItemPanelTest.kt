/*
 * Checks, under Robolectric, the item info panel that the library opens for a stored item. Each
 * test writes items to the database, opens the panel through ItemDetailInfoPanelDialogHelper and
 * takes the latest shown dialog. It then reads the visible text of one ViewPager2 page at a time.
 * The window size decides the dialog kind: a large landscape window gives a centred plain dialog,
 * and the default one gives a bottom sheet.
 */
package com.brabedor.zotero.LibraryActivity.ItemInfo

import android.app.Dialog
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.lib.zoterostorage.ZoteroDatabase
import com.meldarix.zotero.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ItemPanelTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Stores the item (and its attachment) and reads it back as the library does. */
    private fun stored(vararg items: Item): Item {
        val db = ZoteroDatabase(app)
        // Group -1 is used for both writing and reading, and blockingAwait waits for each write
        // before the next.
        items.forEach { db.writeItem(-1, it).blockingAwait() }
        // single() fails unless exactly one item comes back, so an attachment written with its
        // parent must be read back under it, not beside it.
        return db.getItemsForGroup(-1).blockingGet().single()
    }

    /** Opens the panel through the helper the library calls and returns the dialog it shows. */
    private fun openPanel(item: Item): Dialog {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ItemDetailInfoPanelDialogHelper.getInstance(activity).showItemInfo(activity, item)
        // Draining the main looper lets any posted show run before the latest dialog is taken.
        idle()
        return ShadowDialog.getLatestDialog()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun Dialog.page(index: Int): View {
        val pager = findViewById<ViewPager2>(R.id.viewPager)
        pager.setCurrentItem(index, false)
        idle()
        // ViewPager2 keeps its pages in an inner RecyclerView, its first child. Neighbouring pages
        // may stay attached, so the current one is the visible child at left 0, and first() throws
        // if none matches.
        val pages = pager.getChildAt(0) as ViewGroup
        return (0 until pages.childCount).map { pages.getChildAt(it) }.first { it.left == 0 && it.isShown }
    }

    /**
     * Collects visible text depth first in child order. A hidden view drops its whole subtree, and
     * a Chip counts as a TextView, which is how the tag page yields [db, storage].
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun Dialog.tabTitles(): List<String> {
        val tabs = findViewById<TabLayout>(R.id.tab_layout)
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    /**
     * The qualifiers give a 1024 by 768 dp extra-large landscape window, the case that gets a
     * centred dialog.
     */
    @Test
    @Config(qualifiers = "w1024dp-h768dp-xlarge-land")
    fun onATabletWindowThePanelIsACentredDialogWithTheItemsFieldsTagsAndAttachments() {
        val item = stored(
            Item("PAPER1", 1, mapOf("itemType" to "journalArticle", "title" to "On Stores",
                "publicationTitle" to "Journal of Tests", "volume" to "12", "date" to "2019"),
                tags = listOf("db", "storage"), creators = listOf(Item.Creator("author", "Ada", "Lovelace"))),
            Item("PDF1", 1, mapOf("itemType" to "attachment", "parentItem" to "PAPER1", "title" to "Full Text",
                "filename" to "stores.pdf"))
        )
        val dialog = openPanel(item)

        assertFalse(dialog is BottomSheetDialog)
        assertEquals(Gravity.CENTER, dialog.window!!.attributes.gravity)
        assertEquals(listOf("Info", "Tags", "Notes", "Attachments"), dialog.tabTitles())
        val basic = texts(dialog.page(0))
        // containsAll checks labels and values without fixing their order or excluding other
        // fields. The creator built from author, Ada, Lovelace must read as Lovelace, Ada.
        assertTrue(basic.toString(), basic.containsAll(listOf("Journal Article", "Title", "On Stores", "Author",
            "Lovelace, Ada", "Publication Title", "Journal of Tests", "Volume", "12", "Date", "2019")))

        val tags = dialog.page(1)
        assertEquals(listOf("db", "storage"), texts(tags))
        assertTrue((tags as ViewGroup).findViewById<ViewGroup>(R.id.ChipsItemTags).getChildAt(0) is Chip)

        // The Notes page is not read here. The attachment shows its title, then its filename.
        val attachments = texts(dialog.page(3))
        assertEquals(listOf("Full Text", "stores.pdf"), attachments)
    }

    @Test
    fun elsewhereThePanelIsABottomSheetAndEmptyTabsSaySo() {
        val item = stored(Item("BOOK1", 1, mapOf("itemType" to "book", "title" to "A Book", "publisher" to "Press")))
        val dialog = openPanel(item)

        assertTrue(dialog is BottomSheetDialog && dialog.isShowing)
        assertEquals(listOf("Info", "Tags", "Notes", "Attachments"), dialog.tabTitles())
        assertTrue(texts(dialog.page(0)).containsAll(listOf("Book", "A Book", "Publisher", "Press")))
        // With no tags and no attachments, the only visible text on those pages is the empty
        // message.
        assertEquals(listOf(app.getString(R.string.no_tags)), texts(dialog.page(1)))
        assertEquals(listOf(app.getString(R.string.no_attachments)), texts(dialog.page(3)))
    }
}
