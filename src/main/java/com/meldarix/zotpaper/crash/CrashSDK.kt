/*
 * Starts the crash reporting library for the application with a fixed app id, passing false as the
 * third argument.
 */
package com.meldarix.zotpaper.crash

import android.app.Application
import com.tencent.bugly.crashreport.CrashReport

class CrashSDK {
    companion object{
        private const val APP_ID_BUGLY = "YOUR_BUGLY_APP_ID"

        fun init(application: Application){
            // 初始化Bugly
            CrashReport.initCrashReport (application, APP_ID_BUGLY, false)
        }
    }
}
