/*
 * Converts dp to whole pixels using the system display density.
 */
package com.meldarix.pdfview.utils

import android.content.res.Resources

object ConvertUtils {

    fun dp2px(dpValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 28.
        return (dpValue * scale + 0.5f).toInt()
    }

}
