/*
 * Turns a list of PdfAnnotation records into native annotations on the pages of the document held
 * by pdfView. renderAnnotations hands each record to addAnnotation. That method reads pageIndex
 * and a "rects" or "paths" string from the record's position JSON and parses the color. It then
 * dispatches on the type string to one builder. Rect strings go through parseRects and path
 * strings through parsePoints. Each builder gets the page, adds an annotation of its kind, sets
 * geometry and color, and finally calls resetAppearanceStream so the drawn appearance reflects
 * those settings.
 */
package com.meldarix.module.tools

import android.graphics.Color
import com.zaltero.sdk.common.Font
import com.zaltero.sdk.common.Path
import com.zaltero.sdk.common.fxcrt.PointF
import com.zaltero.sdk.common.fxcrt.RectF
import com.zaltero.sdk.pdf.annots.Annot
import com.zaltero.sdk.pdf.annots.DefaultAppearance
import com.zaltero.sdk.pdf.annots.FreeText
import com.zaltero.sdk.pdf.annots.Ink
import com.zaltero.sdk.pdf.annots.Note
import com.zaltero.sdk.pdf.annots.QuadPoints
import com.zaltero.sdk.pdf.annots.QuadPointsArray
import com.zaltero.sdk.pdf.annots.Square
import com.zaltero.sdk.pdf.annots.TextMarkup
import com.zaltero.sdk.pdf.annots.Underline
import com.meldarix.zaltero_pdf_reader.ZalteroPDFView
import com.meldarix.lib.log.MyLog
import com.meldarix.module.model.PdfAnnotation
import org.json.JSONObject

/**
 * pdfView supplies the document (pdfView.doc) that every builder writes into; apart from the log
 * tag, the class keeps no other state.
 */
class ZoteroAnnotationRender(val pdfView: ZalteroPDFView) {

    private val TAG = "ZoteroAnnotationRender"

    /**
     * Records are processed in list order. A record that throws inside addAnnotation is skipped
     * after its stack trace is printed, and later records still render.
     */
    fun renderAnnotations(anotations: List<PdfAnnotation>) {
        MyLog.d(TAG, "start to render zotero annotations, anotation size: ${anotations.size}")
        for (anotation in anotations) {
           addAnnotation(anotation, pdfView)
        }
    }

    // Highlight annotations with rectangular or quadrilateral regions
    private fun addHighlight(pageIndex: Int, rects: List<RectF>, color: Int) {
        // Check page validity
        if (pageIndex < 0 || pageIndex >= pdfView.doc.pageCount) {
            // Page indices outside 0 until pageCount return without adding anything; the other
            // builders do not check the range themselves.
            return
        }
        // Check rectangle list
        if (rects.isEmpty()) {
            // An empty rect list adds no annotation at all.
            return
        }
        // Get page object
        val page = pdfView.doc.getPage(pageIndex)
        // Add highlight annotation
        val annotRect = RectF(0f, 0f, 0f, 0f)
        // The annotation is created with a zero rect; its visible region comes from the quad
        // points set below.
        val highlight = TextMarkup(page.addAnnot(Annot.e_Highlight, annotRect))
        // Set highlight region
        val count = rects.size
        // Each input rect becomes one QuadPoints, so a highlight spanning three lines is a single
        // annotation with three quads. For example, rect (243.817, 475.652, 370.616, 488) gives
        // corners (243.817,475.652), (370.616,475.652), (243.817,488) and (370.616,488).
        val quad_points_array = QuadPointsArray()
        for (i in 0..<count) {
            val rect = rects[i]
            val quad_point = QuadPoints()
            val point = PointF()
            // Top left
            point.set(rect.left, rect.top)
            quad_point.setFirst(point)
            // Top right
            point.set(rect.right, rect.top)
            quad_point.setSecond(point)
            // Bottom left
            point.set(rect.left, rect.bottom)
            quad_point.setThird(point)
            // Bottom right
            point.set(rect.right, rect.bottom)
            quad_point.setFourth(point)
            quad_points_array.add(quad_point)
        }
        highlight.quadPoints = quad_points_array
        highlight.borderColor = color
        // An opacity of 0.3 keeps the text under the colored region readable.
        highlight.opacity = 0.3f
        // Called after all properties are set so the regenerated appearance uses these quad
        // points, this color and this opacity.
        highlight.resetAppearanceStream()
    }

    /**
     * The rect is used directly as the note's annotation rect. Exceptions are caught here, so a
     * failure only prints a stack trace and does not reach addAnnotation.
     */
    private fun addNoteAnnotation(pageIndex: Int, rect: RectF, color: Int, noteContent: String?) {
        try {

            // 获取页面对象
            val page = pdfView.doc.getPage(pageIndex)
            // 创建便签注释（需使用原生Annot构造函数）
            val note = Note(page.addAnnot(Annot.e_Note, rect))
            // If the added annotation is empty, the method returns before setting the icon, color
            // or content.
            if (note.isEmpty) {
                return
            }

            // 设置便签图标类型（预定义图标名称）
            note.iconName = "Comment"

            // 设置边框与颜色
            note.borderColor = color
            // 设置注释内容（便签的主要内容）
            note.content = noteContent
            note.resetAppearanceStream()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 根据Zotero注释的类型添加对应的PDF注释
    private fun addAnnotation(annotation: PdfAnnotation, pdfView: ZalteroPDFView) {

        // Types that match no branch below add nothing and raise no error.
        val type = annotation.type
        MyLog.d(TAG, "annotation, type: $type, pageIndex: ${annotation.pageLabel}, color: ${annotation.color}, position: ${annotation.position}")

        try {
            // The page comes from pageIndex in the position JSON, not from pageLabel, which is
            // only logged. A missing key makes getInt throw JSONException, and the catch below
            // then skips the record.
            val pos = JSONObject(annotation.position)
            val pageIndex = pos.getInt("pageIndex")
            // Color.parseColor takes strings such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for anything else, which skips the record.
            val color = Color.parseColor(annotation.color)
            when(type) {
                "highlight" -> {
                    val posStr = pos.getString("rects")
                    val rects = parseRects(posStr.trimIndent())
                    addHighlight(pageIndex, rects, color)
                }
                "underline" -> {
                    val posStr = pos.getString("rects")
                    val rects = parseRects(posStr.trimIndent())
                    // Underline adds one annotation per rect, whereas highlight merges all rects
                    // into a single annotation.
                    for (rect in rects) {
                        addUnderline(pageIndex, rect, color)
                    }
                }
                "ink" -> {
                    val posStr = pos.getString("paths")
                    // All paths are flattened into one point list, so separate strokes are joined
                    // into one continuous polyline.
                    val points = parsePoints(posStr.trimIndent())
                    MyLog.d(TAG, "annotation, parsePoints, points: $points")
                    addInk(pageIndex, points, color)
                }
                "image" -> {
                    val posStr = pos.getString("rects")
                    val rects = parseRects(posStr.trimIndent())
                    if(rects.isEmpty()) {
                        return
                    }
                    // Only the first rect is used; the isEmpty check above prevents an index error
                    // on an empty list.
                    addSquare(pageIndex, rects[0], color) // 使用第一个矩形
                }
                "text" -> {
                    val posStr = pos.getString("rects")
                    val rects = parseRects(posStr.trimIndent())
                    if(rects.isEmpty()) {
                        return
                    }
                    addFreeText(pageIndex, rects[0], color, annotation.comment)
                }
                "note" -> {
                    val posStr = pos.getString("rects")
                    val rects = parseRects(posStr.trimIndent())
                    if(rects.isEmpty()) {
                        return
                    }
                    addNoteAnnotation(pageIndex, rects[0], color, annotation.comment)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Strips every bracket and space, splits on commas and pairs the numbers. For example,
     * "[[1,2,3,4],[5,6]]" becomes "1,2,3,4,5,6", giving points (1,2), (3,4) and (5,6). A trailing
     * odd number is dropped, and a pair that fails to parse is skipped silently, unlike
     * parseRects, which throws.
     */
    private fun parsePoints(posStr: String): List<PointF> {
        val points = mutableListOf<PointF>()
        // 移除所有"["和"]"并按逗号分割（处理含空格的格式）
        val parts = posStr.replace(Regex("[\\[\\]]"), "").replace(" ", "")
            .split(",")
            .filter { it.isNotBlank() }
        // 每两个数作为一个点坐标（x, y）
        parts.chunked(2).forEach { chunk ->
            if (chunk.size >= 2) {
                val x = chunk[0].toFloatOrNull()
                val y = chunk[1].toFloatOrNull()
                if (x != null && y != null) {
                    points.add(PointF(x, y))
                }
            }
        }
        return points
    }

    /**
     * 添加文本注释（文本以浮层形式显示）
     * @param pageIndex 页索引（从0开始）
     * @param rect 注释区域（文本浮层的位置和大小）
     * @param color 注释对应颜色
     * @param content 文本内容
     * @param fontSize 文本大小（当前未使用，固定为12）
     */
    private fun addFreeText(pageIndex: Int, rect: RectF, color: Int, content: String?, fontSize: Int? = null) {
        // Exceptions are handled here, so a failed free-text annotation only prints a stack trace.
        try {
            // 获取页面对象
            val page = pdfView.doc.getPage(pageIndex)

            // 创建文本注释（需使用原生Annot构造函数）
            val freeText = FreeText(page.addAnnot(Annot.e_FreeText, rect))
            if (freeText.isEmpty) {
                return
            }

            // 设置默认外观（字体、大小、颜色等）
            val defaultAppearance = DefaultAppearance()
            defaultAppearance.flags = 7
            defaultAppearance.font = Font(7)
            defaultAppearance.text_size = 12f
            defaultAppearance.text_color = color
            freeText.defaultAppearance = defaultAppearance

            // 设置文本内容
            freeText.content = content
            // A zero border width means no frame is drawn around the text box.
            freeText.borderInfo.width = 0f
            // 重置外观流（确保文本正确显示）
            freeText.resetAppearanceStream()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 添加下划线注释，类似于Zotero的下划线注释
    private fun addUnderline(pageIndex: Int, rect: RectF, color: Int) {
        val page = pdfView.doc.getPage(pageIndex)

        // 创建下划线注释
        val underline = Underline(page.addAnnot(Annot.e_Underline, RectF(rect.left, rect.top, rect.right, rect.bottom)))

        // 设置下划线区域
        val points = QuadPoints().apply {
            // 左上，右上
            setFirst(PointF(rect.left, rect.top))
            setSecond(PointF(rect.right, rect.top))
            // 左下，右下
            setThird(PointF(rect.left, rect.bottom))
            setFourth(PointF(rect.right, rect.bottom))
        }

        val pointsArray = QuadPointsArray().apply {
            add(points)
        }
        underline.quadPoints = pointsArray

        // 设置颜色
        underline.borderColor = color
        underline.resetAppearanceStream()
    }

    /**
     * 将形如 "[[243.817,475.652,370.616,488],[561.247,462.338,570.614,475.31],[325.097,450.024,533.31,463.024]]"
     * 的字符串解析为 RectF 列表。
     *
     * 每个 RectF 的构造为 (left, top, right, bottom) = (x0, y0, x1, y1)。
     * @param inputStr 原始字符串
     * @return 解析得到的 List<RectF>，输入为空时返回空列表
     * @throws IllegalArgumentException 某个矩形不是4个数值时抛出
     */
    private fun parseRects(inputStr: String): List<RectF> {
        // Trace for "[[1,2,3,4],[5,6,7,8]]": removing whitespace and the outer brackets gives
        // "[1,2,3,4],[5,6,7,8]". Splitting on "],[" gives "[1,2,3,4" and "5,6,7,8", and the
        // leftover brackets are removed from each entry.
        val result = mutableListOf<RectF>()
        // Only a literally empty string returns an empty list here. Input "[]" reduces to "", and
        // toFloat on that empty part throws NumberFormatException.
        if(inputStr.isEmpty()) {
            return result
        }
        // 去除空格与换行
        val cleaned = inputStr.replace(Regex("\\s"), "")
            // 去除最外层方括号
            .removeSurrounding("[", "]")
        // 按 "],[" 分割得到每个矩形
        val rectStrings = cleaned.split("],[")
        for (rectStr in rectStrings) {
            // 每个 rectStr 例如 "243.817,475.652,370.616,488"
            val parts = rectStr.replace("[","").replace("]","")
                .split(",")
                .map { it.toFloat() } // 转换为浮点数
            if (parts.size != 4) {
                // Throwing here makes the caller's catch drop the whole record, not just this one
                // rect.
                throw IllegalArgumentException("Invalid rectangle entry: $rectStr")
            }
            val left   = parts[0]
            val top    = parts[1]
            val right  = parts[2]
            val bottom = parts[3]
            val rect = RectF(left, top, right, bottom)
            result.add(rect)
            println("Rect [left=${rect.left}, top=${rect.top}, right=${rect.right}, bottom=${rect.bottom}]")
        }
        return result
    }

    /**
     * 添加矩形注释
     * @param pageIndex 页索引（从0开始）
     * @param rect 注释区域（矩形边框）
     * @param color 注释对应颜色
     */
    private fun addSquare(pageIndex: Int, rect: RectF, color: Int) {
        // 获取当前页面
        val page = pdfView.doc.getPage(pageIndex)
        // 创建矩形注释
        val square = Square(page.addAnnot(Annot.e_Square, rect))

        // 设置边框颜色
        square.setBorderColor(color)

        // 重置外观流
        square.resetAppearanceStream()
    }

    /**
     * 添加墨迹注释，类似于Zotero的墨迹注释
     * @param pageIndex 页索引（从0开始）
     * @param points 墨迹路径点列表
     * @param color 注释对应颜色
     */
    private fun addInk(pageIndex: Int, points: List<PointF>, color: Int) {
        // 获取页面对象
        val page = pdfView.doc.getPage(pageIndex)

        // 创建墨迹注释
        val ink = Ink(page.addAnnot(Annot.e_Ink, RectF(0f,0f,0f,0f)))

        // 设置边框颜色
        ink.borderColor = color

        // The first point starts the figure with moveTo and each later point adds a segment with
        // lineTo.
        val path = Path()
        val pointCount = points.size
        for(i in 0 until pointCount) {
            val point = points[i]

            if(i == 0) {
                path.moveTo(point)
            } else {
                path.lineTo(point)
            }
        }
        // closeFigure adds a segment from the last point back to the first, so the stroke ends
        // where it began.
        path.closeFigure()

        ink.setInkList(path)
        ink.resetAppearanceStream()
    }

    fun destroy() {
    }
}
