/*
 * Initialises the analytics SDK in two stages. Pre-initialisation runs at once, while full
 * initialisation waits until a privacy flag in the preferences file named FlutterSharedPreferences
 * is true. The wait polls on the main looper every 500 ms with no limit, and polling stops only
 * once the flag is set.
 */
package com.meldarix.zotpaper.init

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.meldarix.lib.log.MyLog
import com.meldarix.zotpaper.utils.AppHelper
import com.umeng.commonsdk.UMConfigure

object UmengHelper {
    private val pushSecret = "" // 推送消息密钥
    private val deviceType : Int = 1 // UMConfigure.DEVICE_TYPE_PHONE
    private val loopInterval = 500L
    private lateinit var flutterSp: SharedPreferences

    fun init(context: Context) {
        MyLog.d("pre init umeng")
        UMConfigure.preInit(context, getUmengAppkey(), AppHelper.getChannel())
        checkPrivateGranted(context) {
            MyLog.d("init umeng")
            UMConfigure.init(context, getUmengAppkey(), AppHelper.getChannel(), deviceType, pushSecret)
        }
    }
    /**
     * The first check is posted, not run inline, so init returns before the callback can run. The
     * runnable reposts itself until the flag is true.
     */
    private fun checkPrivateGranted(context: Context, grantedCallback: () -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        val runnable = object : Runnable {
            override fun run() {
                if (isPrivacyPolicyAccepted(context)) {
                    grantedCallback()
                } else handler.postDelayed(this, loopInterval)
            }
        }
        handler.post(runnable)
    }
    fun isPrivacyPolicyAccepted(context: Context): Boolean {
        // The preferences are opened on the first call and cached for all later polls.
        if (!::flutterSp.isInitialized) {
            flutterSp = context.getSharedPreferences(
                "FlutterSharedPreferences",
                Context.MODE_PRIVATE
            )
        }
        // An absent key counts as not accepted.
        return flutterSp.getBoolean("privacyAccepted", false)
    }

    fun getUmengAppkey(): String {
        return "YOUR_UMENG_APPKEY"
    }
}
