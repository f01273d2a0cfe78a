/*
 * Initializes the PDF library once per process and keeps its result code. initialize() creates the
 * single instance with double-checked locking, and building it runs Library.initialize with sn and
 * key. checkLicense reports whether that code was 0.
 */
package com.meldarix.module.init

import com.zaltero.sdk.common.Library

class PDFInitializer private constructor() {

    companion object{
        private const val sn = "YOUR_ZALTERO_SN"
        private const val key = "YOUR_ZALTERO_KEY"

        @Volatile
        private var INSTANCE : PDFInitializer? = null

        fun initialize() : PDFInitializer{
            if (INSTANCE == null) {
                // Double-checked locking; @Volatile publishes the built instance to other threads.
                synchronized(PDFInitializer::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = PDFInitializer()
                    }
                }
            }
            // INSTANCE is always set by the time the lock block ends, so !! cannot fail here.
            return INSTANCE!!
        }
    }

    /**
     * Library.initialize runs once, when initialize() first builds the single instance; later
     * calls reuse the stored code.
     */
    var errCode : Int = Library.initialize(sn, key)

    fun checkLicense() : Boolean {
        return errCode == 0
    }
}
