/*
 * Robolectric tests that seed a local database with three collections and four items, open the
 * library activity on it, and check what its list, drawer, dialogs and fragments show. openLibrary
 * stores credentials and writes every seed row before the activity is built, so the screen finds
 * them when it first loads. rebuilt waits for the list to fill, and it must run again after every
 * controller.recreate so that screen points at the new activity. rows and row lay the RecyclerView
 * out at a fixed size and read titles from its attached children, so they see only rows that fit
 * in that area.
 */
package com.brabedor.zotero.LibraryActivity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.brabedor.zotero.LibraryActivity.Dialog.CollectionInfoDialog
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.navigation.NavigationView
import com.idlefish.flutterboost.containers.FlutterBoostActivity
import com.meldarix.lib.zoteroapi.Model.TagColors
import com.meldarix.lib.zoteroapi.Model.ZoteroSettingsResponse
import com.meldarix.lib.zoterostorage.Database.Collection
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.lib.zoterostorage.ZoteroDatabase
import com.meldarix.module.library.view.LibrarySearchDialog
import com.meldarix.module.tagmanager.fragment.TagManagerFragment
import com.meldarix.module.user.AuthenticationStorage
import com.meldarix.module.zoterodb.ZoteroSettingManager
import com.meldarix.modulenoteeditor.ItemNoteViewActivity
import com.meldarix.zotero.R
import com.meldarix.zotpaper.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The library screen on a local database: list, collections, search, drawer, tag manager. */
@RunWith(RobolectricTestRunner::class)
class LibraryActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<LibraryActivity>
    private lateinit var screen: LibraryActivity
    /**
     * Kept as a field because it is written in the seed; its second argument, 3, reappears as the
     * last value in the collection dialog.
     */
    private val alpha = Collection("COLA", 3, "Alpha")

    /**
     * Builds an Item whose data map holds title, itemType and, only when parent is given,
     * parentItem; listOfNotNull drops the null pair, so top-level items carry no parentItem key.
     * An empty author yields no creators, the version is always 1, and each vararg key becomes a
     * collection membership. For example item("A1", "Full Text", "attachment", parent = "I1")
     * gives a three-entry map and no collections.
     */
    private fun item(key: String, title: String, type: String, vararg collections: String, tags: List<String> = emptyList(),
                     author: String = "", parent: String? = null) =
        Item(key, 1, listOfNotNull("title" to title, "itemType" to type, parent?.let { "parentItem" to it }).toMap(),
            tags, if (author.isEmpty()) emptyList() else listOf(Item.Creator("author", "", author)), collections.toList())

    @Before
    fun openLibrary() {
        // Credentials must exist before the activity is built, and the drawer test later reads the
        // user name stored here.
        AuthenticationStorage(app).setCredentials("ada", "42", "KEY")
        ZoteroDatabase(app).apply {
            // Group -1 is used for every write and read in these tests. Child names COLA as its
            // parent, so it is absent from the top level and appears only inside Alpha.
            listOf(Collection("COLZ", 1, "Zeta"), alpha, Collection("COLC", 1, "Child", "COLA"))
                .forEach { writeCollection(-1, it).blockingAwait() }
            // I1 has tags and an author for the row-content checks, I2 belongs to Alpha and I3 to
            // nothing. A1 is an attachment under I1, which is why I1's attachment button is
            // visible while I3's is gone, and why A1 never appears as a row of its own.
            listOf(
                item("I1", "Zebra stripes", "journalArticle", tags = listOf("nlp", "ml"), author = "Turing"),
                item("I2", "机器学习", "book", "COLA", author = "周志华"),
                item("I3", "apple pie", "webpage"),
                item("A1", "Full Text", "attachment", parent = "I1")
            ).forEach { writeItem(-1, it).blockingAwait() }
        }
        // setup runs the whole create, start and resume sequence; the writes above have already
        // finished through blockingAwait.
        controller = Robolectric.buildActivity(LibraryActivity::class.java).setup()
        rebuilt()
    }

    /** The screen now shown, once its list has loaded (after a rotation, the rebuilt one). */
    private fun rebuilt() {
        screen = controller.get()
        // The list loads asynchronously, so the test idles until at least one row is bound; a list
        // that stays empty fails the setup.
        assertTrue(idleUntil { rows().isNotEmpty() })
    }

    private val list get() = screen.findViewById<RecyclerView>(R.id.recycler_view)

    private fun rows(): List<String> {
        // Measuring and laying out at 1080 by 4000 pixels attaches enough child views for all five
        // top-level rows; without a layout the RecyclerView has no children to read.
        list.measure(0, 0); list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.txtEntryTitle).text.toString() }
    }

    /**
     * Takes the first attached row with exactly that title and throws if there is none, so it
     * relies on a layout done earlier by rows.
     */
    private fun row(title: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.txtEntryTitle).text == title }

    @Test
    fun theLibraryShowsItsTopCollectionsThenItsItemsInTitleOrderChineseByPinyin() {
        // Collections come first, sorted by name, then items; case is ignored, since apple pie
        // comes before Zebra stripes, and the Chinese title sorts between them.
        assertEquals(listOf("Alpha", "Zeta", "apple pie", "机器学习", "Zebra stripes"), rows())
        val paper = row("Zebra stripes")
        assertEquals("Turing", paper.findViewById<TextView>(R.id.txtEntryAuthor).text)
        val chips = paper.findViewById<ChipGroup>(R.id.tagsContainer)
        assertEquals(listOf("nlp", "ml"), (0 until chips.childCount).map { (chips.getChildAt(it) as Chip).text })
        assertEquals(View.VISIBLE, paper.findViewById<View>(R.id.imgOpenAttachment).visibility)
        // createdFromResId shows which drawable resource the item type selected.
        assertEquals(R.drawable.journal_article, shadowOf(paper.findViewById<android.widget.ImageView>(R.id.imgEntryIcon).drawable).createdFromResId)
        assertEquals(View.GONE, row("apple pie").findViewById<View>(R.id.imgOpenAttachment).visibility)
        assertEquals(R.drawable.treesource_folder, shadowOf(row("Alpha").findViewById<android.widget.ImageView>(R.id.imgEntryIcon).drawable).createdFromResId)
        // Collection rows have no more button; only item rows open the panel.
        assertEquals(View.GONE, row("Alpha").findViewById<View>(R.id.btn_more).visibility)

        paper.findViewById<View>(R.id.btn_more).performClick()    // the item panel
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
    }

    @Test
    fun tappingACollectionShowsItsSubCollectionsAndItemsAndTheMenuGoesBackToTheLibrary() {
        row("Alpha").performClick()
        // Only Alpha's direct contents: its sub-collection Child, then its one item.
        assertTrue(idleUntil { rows() == listOf("Child", "机器学习") })
        val menu = screen.findViewById<NavigationView>(R.id.nav_view_library).menu
        menu.performIdentifierAction(R.id.nav_my_library, 0)
        // Five rows again means the top level, with both collections and three items, is back.
        assertTrue(idleUntil { rows().size == 5 })
    }

    @Test
    fun theSearchDialogsTextFiltersTheShownList() {
        // The query is upper case while the stored author is not, and it matches an author rather
        // than a title, so the filter ignores case and searches creators.
        LibrarySearchDialog().apply { setLiveSearch(true) }.show(screen)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.edt_search).setText("TURING")
        dialog.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals(listOf("Zebra stripes"), rows())
    }

    @Test
    fun theDrawerShowsTheUserAndItsTagsEntryOpensTheTagManagerWithTheTagsInTheirColours() {
        ZoteroSettingManager.init(app)
        // The colours are saved only after the activity has started, yet the tag manager opened
        // below still shows them.
        ZoteroSettingManager.saveSettingsSync(ZoteroSettingsResponse(tagColors = TagColors(listOf(TagColors.TagColor("ml", "#FF0000")))))
        assertEquals("ada", screen.findViewById<TextView>(R.id.txt_user_name).text)

        screen.findViewById<View>(R.id.lv_icon_tags).performClick()
        assertTrue(idleUntil { screen.supportFragmentManager.findFragmentByTag("TagManager") is TagManagerFragment })
        val tags = screen.supportFragmentManager.findFragmentByTag("TagManager")!!.requireView().findViewById<RecyclerView>(R.id.rv_tags)
        // The tag list is laid out again on every pass of the wait, because nothing else lays out
        // the fragment's views; two chips stand for the two distinct tags.
        assertTrue(idleUntil { tags.layout(0, 0, 1080, 2000); tags.childCount == 2 })
        val chips = (0 until 2).map { tags.getChildAt(it) as Chip }
        // Tags come sorted by name, not in the order stored on I1.
        assertEquals(listOf("ml", "nlp"), chips.map { it.text })
        // The ml chip takes its colour from the saved settings, here opaque red.
        assertEquals(0xFFFF0000.toInt(), chips[0].chipBackgroundColor!!.defaultColor)
    }

    @Test
    fun theTagManagerOpensOncePerTapOnTagsAndNotAgainWhenTheScreenIsRebuilt() {
        val fragments = { screen.supportFragmentManager }
        screen.findViewById<View>(R.id.lv_icon_tags).performClick()
        assertTrue(idleUntil { fragments().findFragmentByTag("TagManager") != null })
        // The rebuilt screen must restore the single back-stack entry rather than add a second tag
        // manager.
        controller.recreate(); rebuilt()
        assertEquals(1, fragments().backStackEntryCount)
        // Back pops the tag manager; after the next rebuild it must not return, and the back stack
        // stays empty.
        screen.onBackPressedDispatcher.onBackPressed()
        assertTrue(idleUntil { fragments().findFragmentByTag("TagManager") == null })
        controller.recreate(); rebuilt()
        assertEquals(null, fragments().findFragmentByTag("TagManager"))
        assertEquals(0, fragments().backStackEntryCount)
    }

    @Test
    fun notesWrittenInTheItemPanelAreStoredAlsoAfterTheScreenIsRebuilt() {
        // Opens the item panel for I1 and turns its pager to the page with the new-note entry. It
        // then builds the note editor from the intent the panel started, types the text, saves it
        // and closes the panel.
        fun newNote(text: String) {
            row("Zebra stripes").findViewById<View>(R.id.btn_more).performClick()
            assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
            val panel = ShadowDialog.getLatestDialog()
            // Page index 2 holds the new-note entry; passing false switches without scrolling.
            panel.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(2, false)
            assertTrue(idleUntil { panel.findViewById<View>(R.id.lv_new_note)?.isShown == true })
            panel.findViewById<View>(R.id.lv_new_note).performClick()
            // Robolectric does not launch started activities on its own, so the editor is built by
            // hand from the captured intent.
            val editor = Robolectric.buildActivity(ItemNoteViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            editor.findViewById<EditText>(R.id.txt_note_content).setText(text)
            editor.findViewById<View>(R.id.btn_done).performClick()
            panel.dismiss()
        }
        // Reads the notes straight from the database, so the checks do not depend on what the
        // screen shows.
        val notes = { ZoteroDatabase(app).getItemsForGroup(-1).blockingGet().first { it.itemKey == "I1" }.notes }
        newNote("before")
        assertTrue(idleUntil { notes().size == 1 })
        // The second note goes through the panel of the rebuilt screen, so it shows that the new
        // activity still writes to the same storage.
        controller.recreate(); rebuilt()
        newNote("after")
        assertTrue(idleUntil { notes().size == 2 })
        assertTrue(notes().toString(), notes().any { it.note.contains("after") })
    }

    @Test
    fun theSettingsAccountAndAttachmentEntriesOpenTheFlutterSettingsPageWithTheirArguments() {
        // Each click must start exactly one activity; nextStartedActivity consumes that intent, so
        // the next pass reads its own.
        val opened = listOf(R.id.lv_icon_settings, R.id.lv_account, R.id.lv_icon_attachments).map {
            screen.findViewById<View>(it).performClick()
            val intent = shadowOf(screen).nextStartedActivity
            // The activity is only created, not set up, which is enough to read url and urlParams
            // from the intent it was built with.
            val page = Robolectric.buildActivity(FlutterBoostActivity::class.java, intent).get()
            page.url to page.urlParams
        }
        // All three entries open the same page; only the initTab parameter differs, and the
        // settings entry passes none.
        assertEquals(listOf("settingsPage" to mapOf(), "settingsPage" to mapOf("initTab" to "account"),
            "settingsPage" to mapOf("initTab" to "attachment")), opened)
    }

    @Test
    fun theCollectionDialogShowsTheCollectionsValues() {
        // The collection is read back from the database rather than taken from alpha, so the
        // dialog shows what was stored.
        val read = ZoteroDatabase(app).getCollectionsForGroup(-1).blockingGet().first { it.key == "COLA" }
        CollectionInfoDialog(read).show(screen)
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        // true follows from Child naming COLA as its parent, the empty parent key leaves only
        // spaces after its label, and 3 is alpha's second argument.
        assertEquals("分类名：Alpha \nkey: COLA \n父Key:  \n是否有子集合: true \n版本: 3", text)
    }
}
