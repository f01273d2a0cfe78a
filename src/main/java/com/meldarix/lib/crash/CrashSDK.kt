/*
 * Starts Bugly crash reporting for the whole application through a static init, with a fixed app
 * ID and debug mode off.
 */
package com.meldarix.lib.crash

import android.app.Application

import com.tencent.bugly.crashreport.CrashReport

class CrashSDK {
    companion object {
        private const val APP_ID_BUGLY = "YOUR_BUGLY_APP_ID"
        /**
         * 初始化崩溃统计
         */
        fun init(application: Application) {
            CrashReport.initCrashReport(application, APP_ID_BUGLY, false)
        }
    }
}
