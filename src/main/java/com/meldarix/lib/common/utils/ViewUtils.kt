/*
 * Hides a FloatingActionButton while a RecyclerView scrolls down and shows it again when scrolling
 * up or on reaching the top, through one scroll listener added per call.
 */
package com.meldarix.lib.common.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

object ViewUtils {
    // 提供一个方法来管理FAB的可见性
    fun hideFabWhenScroll(recyclerView: RecyclerView, fab: FloatingActionButton) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 判断是向上滚动还是向下滚动
                if (dy > 10 && fab.isShown) {
                    // 向下滚动并显示情况下隐藏 FAB
                    fab.hide()
                }
                // Movements within 10 pixels either way change nothing; for example, dy = 5 leaves
                // the FAB as it is.
                if (dy < -10 && !fab.isShown) {
                    // 向上滚动且未显示的情况下显示 FAB
                    fab.show()
                }
                // 如果滚动到顶部，显示 FAB
                if (!recyclerView.canScrollVertically(-1)) {
                    // Checked after the direction tests, so at the top the FAB is shown whatever
                    // those tests did.
                    fab.visibility = View.VISIBLE
                    fab.show()
                }
            }
        })
    }
}
