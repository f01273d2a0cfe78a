/*
 * Checks how ZoteroAnnotationRender turns PdfAnnotation records into PDF annotations on an open
 * ZalteroPDFView. Each test builds a blank three-page PDF with PDFBox and opens it in the view. It
 * then renders annotations whose position JSON names a page index plus rects or paths, and reads
 * them back page by page through the SDK annotation classes. Each type maps to its own annotation
 * kind, and a malformed entry is expected to drop only itself.
 */
package com.meldarix.module.tools

import android.graphics.Color
import android.os.Looper
import com.meldarix.module.model.PdfAnnotation
import com.meldarix.zaltero_pdf_reader.ZalteroPDFView
import com.zaltero.sdk.common.Path
import com.zaltero.sdk.common.fxcrt.RectF
import com.zaltero.sdk.pdf.PDFPage
import com.zaltero.sdk.pdf.annots.Annot
import com.zaltero.sdk.pdf.annots.FreeText
import com.zaltero.sdk.pdf.annots.Ink
import com.zaltero.sdk.pdf.annots.Note
import com.zaltero.sdk.pdf.annots.TextMarkup
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZoteroAnnotationRenderTest {
    @get:Rule val tmp = TemporaryFolder()

    private val yellow = "#ffd400"

    /** A real three-page PDF, opened through the PDF SDK stand-in's view. */
    private fun openPdf(): ZalteroPDFView {
        val file = tmp.newFile("paper.pdf")
        // Three empty pages give valid indexes 0 to 2, so index 7 lies outside the document.
        PDDocument().use { doc -> repeat(3) { doc.addPage(PDPage()) }; doc.save(file) }
        val view = ZalteroPDFView(RuntimeEnvironment.getApplication())
        view.openDoc(file.path, null)
        // Drains the main looper after openDoc so that view.doc is ready when the tests read its
        // pages.
        shadowOf(Looper.getMainLooper()).idle()
        return view
    }

    private fun ann(type: String, page: Int, position: String, color: String = yellow, comment: String = "") =
        PdfAnnotation("K", "P", page + 1, color, """{"pageIndex":$page,$position}""", type).also { it.comment = comment }

    /**
     * Reads an annotation's box as left, top, right, bottom, the same order as a rect in the
     * position JSON.
     */
    private fun rect(a: Annot) = a.rect.run { listOf(left, top, right, bottom) }
    /**
     * The tests rely on this list following the order in which the annotations were rendered.
     */
    private fun annots(page: PDFPage) = (0 until page.annotCount).map { page.getAnnot(it) }

    @Test
    fun eachZoteroTypeIsDrawnOnItsPageWithItsColourAndRects() {
        val view = openPdf()
        assertEquals(3, view.doc.pageCount)
        // One render call covers five types. The pageIndex in each position string decides where
        // an annotation lands, so page 1 gets an underline entry and a note.
        ZoteroAnnotationRender(view).renderAnnotations(listOf(
            ann("highlight", 0, """"rects":[[10,20,110,32],[10,40,60,52]]"""),
            ann("underline", 1, """"rects":[[5,6,7,8],[1,2,3,4]]""", color = "#2ea8e5"),
            ann("note", 1, """"rects":[[50,60,72,82]]""", comment = "see fig. 2"),
            ann("image", 2, """"rects":[[100,200,300,400],[1,1,2,2]]""", color = "#ff6666"),
            ann("text", 2, """"rects":[[30,40,130,60]]""", color = "#5fb236", comment = "typed text"),
        ))
        val color = Color.parseColor(yellow)
        // The highlight's two rects become one annotation with two quads, so page 0 holds exactly
        // one annotation.
        val (highlight) = annots(view.doc.getPage(0))
        assertEquals(Annot.e_Highlight, highlight.type)
        assertEquals(color, highlight.borderColor)
        val quads = TextMarkup(highlight).quadPoints
        assertEquals(2L, quads.size)
        // A rect [x1, y1, x2, y2] becomes the quad (x1,y1), (x2,y1), (x1,y2), (x2,y2). For
        // [10,40,60,52] that gives 10,40 60,40 10,52 60,52.
        quads.getAt(1).run {
            assertEquals(listOf(10f, 40f, 60f, 40f, 10f, 52f, 60f, 52f),
                listOf(first.x, first.y, second.x, second.y, third.x, third.y, fourth.x, fourth.y))
        }
        assertEquals(0.3f, TextMarkup(highlight).opacity)

        // Unlike the highlight, the underline's two rects give two separate annotations. Each has
        // one quad, with its rect as its box.
        val (under1, under2, note) = annots(view.doc.getPage(1))
        assertEquals(listOf(Annot.e_Underline, Annot.e_Underline, Annot.e_Note), listOf(under1.type, under2.type, note.type))
        assertEquals(listOf(5f, 6f, 7f, 8f), rect(under1))
        assertEquals(listOf(1f, 2f, 3f, 4f), rect(under2))
        assertEquals(Color.parseColor("#2ea8e5"), under2.borderColor)
        assertEquals(1L, TextMarkup(under2).quadPoints.size)
        assertEquals(listOf(50f, 60f, 72f, 82f), rect(note))
        assertEquals("see fig. 2", note.content)
        assertEquals("Comment", Note(note).iconName)

        // An image becomes a square that uses only its first rect. The second rect [1,1,2,2] adds
        // nothing, since page 2 holds just the square and the text.
        val (square, text) = annots(view.doc.getPage(2))
        assertEquals(Annot.e_Square, square.type)
        assertEquals(listOf(100f, 200f, 300f, 400f), rect(square))
        assertEquals(Color.parseColor("#ff6666"), square.borderColor)
        assertEquals(Annot.e_FreeText, text.type)
        assertEquals("typed text", text.content)
        assertEquals(listOf(30f, 40f, 130f, 60f), rect(text))
        // Typed text uses its colour as the text colour at size 12, and it has a zero-width
        // border.
        FreeText(text).defaultAppearance.run { assertEquals(Color.parseColor("#5fb236") to 12f, text_color to text_size) }
        assertEquals(0f, text.borderInfo.width)
    }

    @Test
    fun inkStrokeKeepsEveryPointAsOneLineFromItsStart() {
        val view = openPdf()
        // Ink reads paths rather than rects. Two paths of two points each become the four points
        // of one stroke.
        ZoteroAnnotationRender(view).renderAnnotations(listOf(ann("ink", 1, """"paths":[[1,2,3,4],[5,6,7,8]]""")))
        val ink = view.doc.getPage(1).getAnnot(0)
        assertEquals(Annot.e_Ink, ink.type)
        assertEquals(Color.parseColor(yellow), ink.borderColor)
        val path: Path = Ink(ink).inkList
        assertEquals(listOf(1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f), (0 until path.pointCount).flatMap { listOf(path.getPoint(it).x, path.getPoint(it).y) })
        // moved to the first point, a line to each of the others (the last one closes the figure)
        assertEquals(listOf(Path.e_TypeMoveTo, Path.e_TypeLineTo, Path.e_TypeLineTo, Path.e_TypeLineToCloseFigure),
            (0 until path.pointCount).map { path.getPointType(it) })
    }

    @Test
    fun badInputSkipsOnlyItsOwnAnnotation() {
        val view = openPdf()
        // Every bad entry must drop only itself, so the final underline has to come through after
        // all the earlier failures.
        ZoteroAnnotationRender(view).renderAnnotations(listOf(
            ann("squiggly", 0, """"rects":[[1,2,3,4]]"""),                  // unknown type: nothing
            ann("highlight", 0, """"rects":[[1,2,3,4]]""", color = "amber"),  // colour that does not parse
            ann("highlight", 7, """"rects":[[1,2,3,4]]"""),                 // page outside the document
            ann("underline", 7, """"rects":[[1,2,3,4]]"""),
            ann("highlight", 0, """"rects":[[1,2,3]]"""),                   // a rect of three numbers
            ann("image", 0, """"rects":"""""),                               // no rects
            PdfAnnotation("K", "P", 1, yellow, "not json", "note"),
            ann("underline", 0, """"rects":[[9,8,7,6]]"""),                 // still drawn
        ))
        val annots = (0 until 3).flatMap { annots(view.doc.getPage(it)) }
        // Across all three pages only that last underline remains, with its rect [9,8,7,6]
        // unchanged.
        assertEquals(listOf(Annot.e_Underline), annots.map { it.type })
        assertEquals(listOf(9f, 8f, 7f, 6f), rect(annots[0]))
    }
}
