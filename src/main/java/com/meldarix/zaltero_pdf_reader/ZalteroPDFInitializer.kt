package com.meldarix.zaltero_pdf_reader

import com.zaltero.sdk.common.Library

class ZalteroPDFInitializer private constructor() {

    companion object{
        private const val sn = "YOUR_ZALTERO_SN"
        private const val key = "YOUR_ZALTERO_KEY"

        @Volatile
        private var INSTANCE : ZalteroPDFInitializer? = null

        fun initialize() : ZalteroPDFInitializer{
            if (INSTANCE == null) {
                // Double-checked locking; @Volatile publishes the built instance to other threads.
                synchronized(ZalteroPDFInitializer::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = ZalteroPDFInitializer()
                    }
                }
            }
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
