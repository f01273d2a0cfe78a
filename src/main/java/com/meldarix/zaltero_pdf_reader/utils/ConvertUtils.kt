/*
 * Converts dp to pixels using the system display density.
 */
package com.meldarix.zaltero_pdf_reader.utils

import android.content.res.Resources

object ConvertUtils {
    fun dp2px(dpValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        // Adding 0.5 before truncating rounds to nearest, e.g. 10dp at density 2.75 is 27.5 + 0.5
        // = 28.
        return (dpValue * scale + 0.5f).toInt()
    }
}
