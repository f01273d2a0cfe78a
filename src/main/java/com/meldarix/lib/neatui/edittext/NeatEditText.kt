/*
 * An AppCompatEditText that, when built, gives itself a rounded filled background and fixed dp
 * padding, and can clear its text when a finger lifts over its end-side compound drawable. The
 * clear icon is not set here: setEnableClearIcon only turns on the hit test, so the caller must
 * also supply the right drawable.
 */
package com.meldarix.lib.neatui.edittext

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import com.meldarix.lib.neatui.R

class NeatEditText(context: Context, attributeSet: AttributeSet) :
    AppCompatEditText(context, attributeSet) {

    private val TAG = "NeatEditText"

    // 是否启用 Clear 按钮
    private var enableClearIcon: Boolean = false

    // 圆角半径（可以根据需求调整）
    private var cornerRadius = 24f
    /**
     * Like cornerRadius, this is read only once, when init builds the background, so changing it
     * later does not restyle the view.
     */
    private var bgColor: Int = resources.getColor(R.color.neatui_bg_400)
    // 设置圆角、Padding
    private var paddingLeft: Int = dpToPx(16f)   // 默认16dp
    private var paddingRight: Int = dpToPx(16f)  // 默认16dp
    private var paddingTop: Int = dpToPx(8f)     // 默认8dp
    private var paddingBottom: Int = dpToPx(8f)  // 默认8dp

    /**
     * Runs after the property initializers above, so the padding and color values are already
     * resolved.
     */
    init {
        setBackground(roundedRectangleDrawable())
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom) // 设置Padding

        // 点击右侧图标时清空文本
        setOnTouchListener { _, event ->
            if (enableClearIcon && event.action == MotionEvent.ACTION_UP) {
                // 获取 EditText 的 Compound Drawable (右侧的 X KEY 图标)
                val drawableRight = compoundDrawables[2]  // 右侧图标

                if (drawableRight != null) {
                    // 计算按钮的区域
                    val xTouch = event.x
                    // The hit zone starts one icon width inside the end padding, e.g. width 400,
                    // paddingEnd 48, icon 72 gives 280, so any lift at x ≥ 280 clears.
                    val rightEdge = width - paddingEnd - drawableRight.intrinsicWidth

                    // 判断是否点击在右侧图标区域内
                    if (xTouch >= rightEdge) {
                        text?.clear()  // 清空文本
                        // Consuming the up event keeps the EditText from also treating it as a
                        // tap.
                        return@setOnTouchListener true
                    }
                }
            }
            // Any other touch falls through to normal cursor and focus handling.
            false
        }
    }

    // 设置是否启用 Clear 按钮
    fun setEnableClearIcon(enable: Boolean) {
        this.enableClearIcon = enable
    }


    // 创建圆角背景

    private fun roundedRectangleDrawable(): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE  // 矩形形状
        drawable.cornerRadius = cornerRadius    // 设置圆角半径
        drawable.setColor(bgColor)       // 设置背景色
        return drawable
    }

    // Helper to convert dp to px
    private fun dpToPx(dp: Float): Int {
        // The pixel value is truncated, e.g. 8dp at density 2.625 is 21.0, so 21.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        ).toInt()
    }


}
