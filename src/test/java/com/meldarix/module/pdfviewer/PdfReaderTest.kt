/*
 * Tests the reader path from the Flutter channel into AttachmentViewerActivity. A DartCall plays
 * openPdfViewer, and the intent it starts opens the activity. The activity then asks the Dart side
 * for annotations on the same channel and draws them into the PDF view. The dart helper installs a
 * handler on the shared engine that records each call's arguments and answers on a later main-loop
 * turn. The tests then inspect the document's pages, the annotation types, colours and rectangles,
 * the view settings dialog, the annotations sheet, and PdfChannel's handling of errors, missing
 * methods and timeouts.
 */
package com.meldarix.module.pdfviewer

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.idlefish.flutterboost.FlutterBoost
import com.meldarix.module.channel.PdfChannel
import com.meldarix.module.model.PdfAnnotation
import com.meldarix.zaltero_pdf_reader.ZalteroPDFView
import com.meldarix.zotpaper.DartCall
import com.zaltero.sdk.pdf.annots.Annot
import com.zaltero.sdk.pdf.annots.FreeText
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PdfReaderTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The engine comes from FlutterBoost's singleton, so every test sets its own Dart handler
     * before opening the reader.
     */
    private val engine = FlutterBoost.instance().engine
    /**
     * Handlers are registered under this channel name, so they receive only the calls made on it.
     */
    private val channelName = "com.meldarix/pdf_native_channel"
    /**
     * The arguments of every call the dart handler receives, in order.
     */
    private val asked = mutableListOf<Any?>()

    /** Robolectric keeps ARouter's statics, so it would start pages from the first test's Application. */
    @Before fun routeFromThisApplication() {
        // Reflection sets the private static mContext of ARouter's _ARouter class to this test's
        // Application. Routes then start from it, and shadowOf(app).nextStartedActivity sees them.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, app)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The Dart side's handler; like Dart, it answers on a later turn of the main thread. */
    private fun dart(answer: (MethodCall, MethodChannel.Result) -> Unit) =
        engine.dartExecutor.setDartHandler(channelName) { call, result ->
            asked += call.arguments
            // The answer is posted rather than given inline, so the code under test must accept a
            // reply that arrives later.
            Handler(Looper.getMainLooper()).post { answer(call, result) }
        }

    /**
     * Builds one annotation map as the Dart side sends it. For example, ("highlight", 0, ...)
     * gives the key "Ahighlight", pageLabel 1, and a position of
     * {"pageIndex":0,"rects":[[10,20,110,32]]}.
     */
    private fun annotation(type: String, page: Int, color: String, position: String) =
        mapOf("key" to "A$type", "parentItemKey" to "PDF1", "pageLabel" to page + 1, "color" to color,
            "type" to type, "text" to "$type text", "position" to """{"pageIndex":$page,$position}""")

    /** Plays the Dart side's openPdfViewer with a three-page PDF file and starts the activity it asks for. */
    private fun openReader(key: String): AttachmentViewerActivity {
        val pdf = tmp.newFile("paper.pdf")
        // Saves three blank pages with PDFBox.
        PDDocument().use { doc -> repeat(3) { doc.addPage(PDPage()) }; doc.save(pdf) }
        val answer = DartCall(engine, channelName).call("openPdfViewer",
            mapOf("attachment_key" to key, "attachment_path" to pdf.path, "attachment_type" to "application/pdf"))
        // The channel call reports only success. The reader itself opens from the intent the call
        // started.
        assertEquals("success", answer.value)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AttachmentViewerActivity::class.java.name, intent.component!!.className)
        assertEquals(listOf(key, pdf.path, "application/pdf"),
            listOf("attachment_key", "attachment_path", "attachment_type").map { intent.getStringExtra(it) })
        // The activity is built with the captured intent so it gets the same extras. Idling lets
        // the annotation request and its answer run.
        val activity = Robolectric.buildActivity(AttachmentViewerActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    /**
     * Searches the view tree depth first and collects every view of cls, including this view, in
     * child order.
     */
    private fun <T : View> View.find(cls: Class<T>): List<T> = listOfNotNull(cls.takeIf { it.isInstance(this) }?.cast(this)) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).find(cls) } } ?: emptyList())

    private fun pdfView(activity: Activity) = activity.window.decorView.find(ZalteroPDFView::class.java).single()
    private fun annots(view: ZalteroPDFView, page: Int) = view.doc.getPage(page).let { p -> (0 until p.annotCount).map { p.getAnnot(it) } }
    /**
     * Sums up an annotation as its type, colour and rectangle edges. FreeText takes its colour
     * from the default appearance's text colour; every other type uses its border colour.
     */
    private fun Annot.summary() = listOf(type, if (type == Annot.e_FreeText) FreeText(this).defaultAppearance.text_color else borderColor,
        rect.left, rect.top, rect.right, rect.bottom)

    @Test
    fun openPdfViewerShowsTheDocumentWithTheDartSideAnnotationsOnTheirPages() {
        dart { call, result ->
            assertEquals("getPdfAnnotations", call.method)
            result.success(listOf(
                annotation("highlight", 0, "#ffd400", """"rects":[[10,20,110,32]]"""),
                annotation("ink", 0, "#aaaaaa", """"paths":[[1,2,3,4]]"""),
                annotation("underline", 1, "#2ea8e5", """"rects":[[5,6,7,8]]"""),
                annotation("note", 1, "#a28ae5", """"rects":[[50,60,72,82]]"""),
                annotation("image", 2, "#ff6666", """"rects":[[100,200,300,400]]"""),
                annotation("text", 2, "#5fb236", """"rects":[[30,40,130,60]]"""),
                "not an annotation"))
        }
        val activity = openReader("PDF1")
        // Only one call reaches Dart, and its only argument is the attachment key.
        assertEquals(listOf<Any?>("PDF1"), asked)
        val view = pdfView(activity)
        assertEquals(3, view.doc.pageCount)
        // Page 0 holds two annotations, which the page indicator reports along with "Page 1 / 3".
        assertTrue(activity.window.decorView.find(TextView::class.java).any { it.text == "Page 1 / 3, 2 annotations" })

        val c = Color::parseColor
        // As asserted here, highlight and ink map to Highlight and Ink, image maps to Square, text
        // maps to FreeText, and the trailing plain string adds nothing.
        assertEquals(listOf(Annot.e_Highlight, Annot.e_Ink), annots(view, 0).map { it.type })
        assertEquals(listOf(c("#ffd400"), c("#aaaaaa")), annots(view, 0).map { it.borderColor })
        assertEquals(listOf(listOf(Annot.e_Underline, c("#2ea8e5"), 5f, 6f, 7f, 8f), listOf(Annot.e_Note, c("#a28ae5"), 50f, 60f, 72f, 82f)),
            annots(view, 1).map { it.summary() })
        assertEquals(listOf(listOf(Annot.e_Square, c("#ff6666"), 100f, 200f, 300f, 400f), listOf(Annot.e_FreeText, c("#5fb236"), 30f, 40f, 130f, 60f)),
            annots(view, 2).map { it.summary() })

        // back leaves the reader and closes the document
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun annotationsAnsweredAfterTheDocumentOpenedAreDrawnOnce() {
        var answer: MethodChannel.Result? = null
        // The handler keeps the result without answering, so the document opens first. The late
        // answer must draw the highlight on page 1 only, once, giving counts 0, 1, 0.
        engine.dartExecutor.setDartHandler(channelName) { _, result -> answer = result }
        val view = pdfView(openReader("PDF4"))
        assertEquals(3, view.doc.pageCount)
        answer!!.success(listOf(annotation("highlight", 1, "#ffd400", """"rects":[[1,2,3,4]]""")))
        idle()
        assertEquals(listOf(0, 1, 0), (0 until 3).map { view.doc.getPage(it).annotCount })
    }

    @Test
    fun errorAnswerLeavesTheReaderOpenWithoutAnnotations() {
        // An error answer must leave the three pages open with no annotations and must not close
        // the reader.
        dart { _, result -> result.error("NO_DB", "no database", null) }
        val activity = openReader("PDF2")
        val view = pdfView(activity)
        assertEquals(3, view.doc.pageCount)
        assertEquals(0, (0 until 3).sumOf { view.doc.getPage(it).annotCount })
        assertFalse(activity.isFinishing)
    }

    @Test
    fun viewDialogAndAnnotationsSheetDriveTheView() {
        dart { _, result -> result.success(listOf(annotation("highlight", 2, "#ffd400", """"rects":[[1,2,3,4]]"""))) }
        val activity = openReader("PDF3")
        val view = pdfView(activity)

        // The layout menu item opens the settings dialog. Clicking every switch in it turns night
        // mode on and continuous scrolling off.
        shadowOf(activity).clickMenuItem(R.id.menu_item_pdf_layout)
        idle()
        val settings = ShadowDialog.getLatestDialog().window!!.decorView
        settings.find(CompoundButton::class.java).forEach { it.performClick() }  // night mode, page by page
        idle()
        assertTrue(view.isNightMode)
        assertFalse(view.isContinuous)

        // the floating button opens the annotations sheet; a row jumps to its page
        activity.window.decorView.findViewWithTag<View>("zotero").performClick()
        idle()
        val list = ShadowDialog.getLatestDialog().window!!.decorView.find(RecyclerView::class.java)
            .single { it.id == R.id.recycler_view }
        val row = list.getChildAt(0)
        // The annotation on page index 2 is labelled "p. 3", and clicking its row moves the view
        // to page index 2.
        assertTrue(row.find(TextView::class.java).single().text.startsWith("p. 3"))
        row.performClick()
        assertEquals(2, view.currentPage)
    }

    @Test
    fun getAnnotationsPassesErrorsNotImplementedAndTimeOutToTheCaller() {
        val channel = PdfChannel.getInstance()
        dart { _, result -> result.error("E", "broken", null) }
        // An error answer surfaces as "Flutter method call failed: " followed by its message,
        // notImplemented gives its own message, and a null success gives an empty list.
        channel.getAnnotations("K1").test().also { idle() }.assertErrorMessage("Flutter method call failed: broken")
        dart { _, result -> result.notImplemented() }
        channel.getAnnotations("K2").test().also { idle() }.assertErrorMessage("Flutter method not implemented")
        dart { _, result -> result.success(null) }
        channel.getAnnotations("K3").test().also { idle() }.assertResult(emptyList<PdfAnnotation>())

        val clock = TestScheduler()
        // The computation scheduler is replaced with a TestScheduler, so the timeout runs on
        // virtual time: no error at 9 seconds, "Request timeout" at 10. The finally block restores
        // the default handler for later tests.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            engine.dartExecutor.setDartHandler(channelName) { _, _ -> }  // never answers
            val waiting = channel.getAnnotations("K4").test()
            clock.advanceTimeBy(9, TimeUnit.SECONDS)
            waiting.assertNoErrors()
            clock.advanceTimeBy(1, TimeUnit.SECONDS)
            idle()
            waiting.assertErrorMessage("Request timeout")
            // the key is free again: a new request goes to the Dart side
            dart { _, result -> result.success(emptyList<Any>()) }
            channel.getAnnotations("K4").test().also { idle() }.assertResult(emptyList<PdfAnnotation>())
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
    }
}
