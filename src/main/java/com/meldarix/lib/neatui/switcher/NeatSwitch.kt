/*
 * Draws a pill-shaped on/off switch with a round slider. A click calls toggle, which calls
 * setChecked. That method stores the state, animates sliderPosition toward 1 or 0 and notifies
 * checkedChangeListener. Each animation frame writes sliderPosition and invalidates the view, so
 * onDraw repaints the track color and the slider position from that shared fraction.
 */
package com.meldarix.lib.neatui.switcher

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

class NeatSwitch : View {
    private var isTurnedOn: Boolean = false

    private var sliderPosition: Float = 0f
    private var switchBackgroundColor : Int = Color.parseColor("#EBEBEB")
    private var switchActiveColor : Int = Color.parseColor("#046FE3")
    private var switchDisableColor : Int = Color.parseColor("#88EBEBEB")
    private var sliderColor : Int = Color.parseColor("#FFFFFFFF")
    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val defaultWidth = dpToPx(48f)
    private val defaultHeight = dpToPx(24f)
    private val horizontalPadding = dpToPx(4f)
    private val verticalPadding = dpToPx(4f)

    interface OnCheckedChangeListener {
        fun onCheckedChanged(isChecked: Boolean)
    }
    var checkedChangeListener: OnCheckedChangeListener? = null

    private val durationAnimation = 200L
    private var animator: ValueAnimator? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, set:AttributeSet?) :this(context, set, 0)
    constructor(context: Context, set:AttributeSet?, styleAttr:Int): super(context, set, styleAttr) {
        setOnClickListener { toggle() }
    }

    fun isChecked(): Boolean = isTurnedOn

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The 48x24 dp default is kept for UNSPECIFIED specs, capped by AT_MOST and replaced by an
        // EXACTLY size.
        val width = resolveSize(defaultWidth, widthMeasureSpec)
        val height = resolveSize(defaultHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val height = height.toFloat()

        // 设置背景颜色
        val backgroundColor =
            if (isTurnedOn) switchActiveColor else switchBackgroundColor
        // When disabled, the RGB bits are kept and alpha is forced to 0x80, so the active color
        // 0xFF046FE3 becomes 0x80046FE3.
        val bg = if(!isEnabled) {
            (backgroundColor and 0xFFFFFF).or(0x80000000.toInt())
        }else backgroundColor
        paint.color = bg

        // 绘制背景
        canvas.drawRoundRect(
            0f,
            0f,
            width,
            height,
            height / 2,
            height / 2,
            paint
        )

        // 滑块大小
        val sliderRadius = (height - verticalPadding * 2) / 2 // 滑块半径
        // At density 1 and 48x24 px, the radius is (24-8)/2=8 and the travel is 48-16-8=24, so the
        // center moves from x=12 at position 0 to x=36 at position 1.
        val sliderX = horizontalPadding + sliderRadius + (width - sliderRadius * 2 - horizontalPadding * 2) * sliderPosition // 更新滑块位置

        // 绘制滑块
        paint.color = sliderColor
        canvas.drawCircle(sliderX, height / 2, sliderRadius,
            paint
        )
        // A smaller dot, half the slider's radius, in the off-track color is drawn on top of the
        // white slider.
        paint.color = switchBackgroundColor
        canvas.drawCircle(sliderX, height / 2, sliderRadius / 2,
            paint
        )
    }

    private fun toggle() {
        setChecked(!isTurnedOn)
    }

    /**
     * The listener is notified on every call, whether or not the state changed, and it receives
     * the new state immediately while the slider is still moving.
     */
    fun setChecked(isTurnedOn: Boolean) {
        this.isTurnedOn = isTurnedOn
        animateSwitch()
        checkedChangeListener?.onCheckedChanged(this.isTurnedOn)
    }

    private fun animateSwitch() {
        // Cancelling first means a quick second toggle animates from the mid-flight sliderPosition
        // rather than jumping.
        animator?.cancel()  // 取消当前动画

        // 根据状态设置动画起始值和结束值
        animator = ValueAnimator.ofFloat(
            sliderPosition,
            if (isTurnedOn) 1f else 0f
        ).apply {
            duration = durationAnimation
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                sliderPosition = animation.animatedValue as Float
                invalidate() // 更新视图
            }
            start()
        }
    }

    /**
     * toInt truncates, so fractional pixels are dropped.
     */
    private fun dpToPx(dp: Float): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }
}
