/*
 * Click throttling for views: a click runs the action only once the interval has passed since the
 * last accepted click.
 */
package com.meldarix.lib.common.ext

import android.view.View

// 在间隔时间内只响应一次点击，上次点击时间保存在 View 的 tag 中
fun View.safeClick(interval: Long = 500L, action: (View) -> Unit) {
    setOnClickListener {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = getTag(0x1674C716) as? Long ?: 0L
        if (currentTime - lastClickTime >= interval) {
            action(it)
            // Stamped only when a click is accepted, so ignored clicks do not move the window
            // forward; with 500 ms, clicks at 0, 300 and 600 ms run at 0 and 600.
            setTag(0x1674C716, currentTime)
        }
    }
}
