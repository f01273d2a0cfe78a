/*
 * Reads the context's resource configuration to classify the window as tablet-sized or landscape.
 */
package com.meldarix.lib.common.utils

import android.content.Context
import android.content.res.Configuration

object ScreenUtils {

    fun isTabletWindow(context: Context): Boolean {
        // Masks out the screen size class; large and xlarge pass, while normal and small do not.
        return context.resources.configuration.screenLayout and
                Configuration.SCREENLAYOUT_SIZE_MASK >=
                Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    // 判断是否为屏幕横屏
    fun isLandscape(context: Context): Boolean {
        val configuration = context.resources.configuration
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }
}
