/*
 * Extends the SDK's PDFViewCtrl as an Android view that can be built from code or XML attributes,
 * and adds a page-jump helper.
 */
package com.meldarix.zaltero_pdf_reader

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import com.zaltero.sdk.PDFViewCtrl

class ZalteroPDFView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : PDFViewCtrl(context,attrs) {
    fun loadFromUri(uri: Uri) {
        // Not implemented yet.
    }

    /**
     * Only page reaches gotoPage; withAnimation does not change the call.
     */
    fun jumpTo(page: Int, withAnimation: Boolean) {
        this.gotoPage(page)
    }
}
