/*
 * Shows a search dialog anchored to the top of the screen, whose text field feeds a query to a
 * SearchCallback. Callers set live mode, the callback and the starting text before show, because
 * searchView reads them when it builds the view. In live mode every edit triggers onSearch, and
 * submit also pushes a filter state through LibraryListDisplayManager. Otherwise only the submit
 * button reports the query.
 */
package com.meldarix.module.library.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton

import com.meldarix.lib.log.MyLog
import com.meldarix.module.library.util.LibraryListDisplayManager
import com.meldarix.zotero.R

import kotlin.math.min

class LibrarySearchDialog {
    private val TAG = "LibrarySearchDialog"

    private var queryText = ""
    private var liveSearch = false
    private var searchCallback: SearchCallback? = null

    fun setLiveSearch(liveSearch: Boolean) {
        this.liveSearch = liveSearch
    }

    fun setSearchCallback(callback: SearchCallback) {
        this.searchCallback = callback
    }

    fun setQueryText(queryText: String) {
        this.queryText = queryText
    }

    /**
     * Each call inflates a new view and a new dialog, and queryText carries over from the last
     * edit.
     */
    fun show(context: Context) {
        val v = searchView(context)
        val dialog = SearchDialog(context).apply {
            setContentView(v)
        }
        dialog.show()
    }

    private fun searchView(context: Context): View {
        val v = LayoutInflater.from(context).inflate(R.layout.dialog_library_search, null)
        val edtSearch = v.findViewById<EditText>(R.id.edt_search)
        val btnSubmit = v.findViewById<ImageButton>(R.id.btn_submit)
        btnSubmit.setOnClickListener {
            MyLog.d(TAG, "搜索：$queryText")

            // The filter state goes to the shared presenter first, and then the callback runs with
            // the same text.
            if (liveSearch) {
                LibraryListDisplayManager.getInstance().addFilterState(queryText)
            }

            searchCallback?.onSearch(queryText)
        }
        // The field is filled before the watcher is attached, so the starting text does not fire a
        // live search.
        edtSearch.setText(queryText)
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(text: Editable?) {
                queryText = text.toString()
                if (liveSearch) {
                    searchCallback?.onSearch(queryText)
                }
            }
        })
        return v
    }

    class SearchDialog(context: Context) : Dialog(context) {

        // 可选的内容 View，不为空时显示在 Dialog 中
        private var rootView: View? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            rootView?.let {
                setContentView(it)
            }

            window?.apply {
                setGravity(Gravity.TOP) // 设为顶部
                attributes = attributes.apply {
                    // Width is the screen width capped at 400dp. At density 2.0 that cap is 800px,
                    // so a 720px wide screen gives 720 and a 1080px wide one gives 800.
                    width = min(
                        context.resources.displayMetrics.widthPixels,
                        400f.dpToPx()
                    )
                    verticalMargin = 0.0f // 距离顶部的边距，按容器高度的百分比计算
                }
                setBackgroundDrawableResource(android.R.color.transparent)
            }
        }

        private fun Float.dpToPx(): Int {
            // Converts through the display density and truncates toward zero; for example, 400dp
            // at density 2.625 is 1050px.
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                this,
                context.resources.displayMetrics
            ).toInt()
        }
    }

    interface SearchCallback {
        fun onSearch(queryText: String)
    }
}
