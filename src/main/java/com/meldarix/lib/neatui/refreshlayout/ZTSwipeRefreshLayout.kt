/*
 * Lets code written for the platform SwipeRefreshLayout.OnRefreshListener register with a
 * SmartRefreshLayout. The listener is stored, and a SmartRefreshLayout listener that forwards each
 * refresh to it is installed.
 */
package com.meldarix.lib.neatui.refreshlayout

import android.content.Context
import android.util.AttributeSet

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * 包装原来的Android官方SwipeRefreshLayout接口
 * 使其兼容SmartRefreshLayout
 */
class ZTSwipeRefreshLayout : SmartRefreshLayout {
    private var swiperListener: SwipeRefreshLayout.OnRefreshListener? = null
    private val TAG = "ZTSwipeRefreshLayout"
    public fun setOnRefreshListener(listener: SwipeRefreshLayout.OnRefreshListener) {
        this@ZTSwipeRefreshLayout.swiperListener = listener
        // Replaces the layout's own mRefreshListener. The lambda ignores its layout argument and
        // reads swiperListener when it runs, so the most recently registered listener is the one
        // called.
        mRefreshListener = OnRefreshListener {
            if (swiperListener != null) {
                swiperListener!!.onRefresh()
            }
        }
    }

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }
}
