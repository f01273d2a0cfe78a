/*
 * Draws a light grey full-circle track and a blue arc over it, both stroked 3dp wide inside the
 * view's padding. In determinate mode the arc grows by 3.6 degrees per unit of progress. In
 * indeterminate mode each frame draws a 90-degree arc, moves its start by 6 degrees and asks for
 * the next frame, so the spin goes on as long as the view is drawn.
 */
package com.meldarix.lib.neatui.progressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring that fills clockwise from the top with the progress (0..100). Indeterminate, a quarter of
 * the ring turns round instead.
 */
class NeatCircleProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val stroke = 3f * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; color = Color.LTGRAY
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; color = Color.rgb(0x1E, 0x88, 0xE5)
    }
    private val oval = RectF()
    private var indeterminate = false
    private var startAngle = -90f

    var progress: Int = 0
        set(value) {
            field = value.coerceIn(0, 100)
            invalidate()
        }

    fun setIndeterminate(indeterminate: Boolean) {
        this.indeterminate = indeterminate
        startAngle = -90f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centred on the oval, so an inset of half its width keeps the ring inside
        // the padding; at density 2 the stroke is 6px and the inset 3px.
        val half = stroke / 2
        oval.set(paddingLeft + half, paddingTop + half,
            width - paddingRight - half, height - paddingBottom - half)
        canvas.drawOval(oval, trackPaint)
        if (indeterminate) {
            canvas.drawArc(oval, startAngle, 90f, false, progressPaint)
            // Kotlin's % keeps the sign, so from -90 the angle climbs by 6 each frame and wraps
            // from 354 back to 0.
            startAngle = (startAngle + 6f) % 360f
            postInvalidateOnAnimation()
        } else {
            // Progress 25 gives 360 × 25 / 100 = 90 degrees, a quarter ring.
            canvas.drawArc(oval, -90f, 360f * progress / 100, false, progressPaint)
        }
    }
}
