/*
 * Starts the DoKit debugging toolkit for an Android application with a fixed product id, through
 * one static init call on the companion object.
 */
package com.meldarix.debugkit

import android.app.Application
import com.didichuxing.doraemonkit.DoKit

class DebugKit {

    companion object {
        private const val PRODUCT_ID = "YOUR_DOKIT_PRODUCT_ID"

        fun init(application: Application) {
            DoKit.Builder(application)
                .productId(PRODUCT_ID)
                .build()
        }
    }

}
