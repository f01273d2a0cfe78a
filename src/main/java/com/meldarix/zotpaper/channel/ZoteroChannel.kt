/*
 * Answers Flutter method calls on one named channel with values from the "credentials" shared
 * preferences and app info, and handles sign-out by clearing app data and restarting the app. The
 * constructor creates the channel and installs the handler. onMethodCall dispatches each call by
 * its method name, and any unknown name gets notImplemented. Credentials are read again on every
 * call, so values saved after construction are still returned.
 */
package com.meldarix.zotpaper.channel

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.meldarix.lib.log.MyLog
import com.meldarix.zotpaper.utils.AppCleanUtil
import com.meldarix.zotpaper.utils.AppHelper
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The constructor registers this object as the handler of "com.meldarix.zotpaper/app". The channel
 * then keeps it reachable, so callers need not hold the instance.
 */
class ZoteroChannel(flutterEngine: BinaryMessenger,context: Context) : MethodChannel.MethodCallHandler {
    /**
     * Assigned in init from the context the constructor receives; only sign-out uses it.
     */
    private var mContext: Context
    companion object{
        private const val TAG = "NativeChannel"
    }

    private val appChannelName = "com.meldarix.zotpaper/app"
    private var channel:MethodChannel
    /**
     * Property initialisers and init run in the order they are written, so the preferences are
     * open before init runs.
     */
    private var sharedPreferences:SharedPreferences= context.getSharedPreferences(
        "credentials",
        Context.MODE_PRIVATE
    )
    init {
        Log.d(TAG, "init")
        channel = MethodChannel(flutterEngine, appChannelName)
        channel.setMethodCallHandler(this)
        mContext=context
        Log.d(TAG, "init2")
    }
    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result
    ) {
        Log.d(TAG, "onMethodCall: ${call.method}")
        when (call.method) {
            "signOut" -> {
                signOutZotero()
            }
            "getLocalCredentialV1" -> {
                // Flutter receives the returned HashMap as a map keyed by the three names below.
                result.success(getLocalCredentialV1())
            }
            "getAppChannel" -> {
                result.success(AppHelper.getChannel())
            }
            "getUserName" ->{
                result.success(getUsername())
            }
            else -> {
                result.notImplemented()
            }
        }
    }
    private fun signOutZotero(){
        MyLog.d("收到：退出登录请求")
        // Data is cleared before the restart is requested.
        AppCleanUtil.clearAllAppData(mContext)
        AppCleanUtil.restartApp(mContext)
    }
    private fun jumpToLaunch(){
        ARouter.getInstance()
            .build("/launch/LaunchView")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation()
    }
    private fun getUsername():String{
        // When the key is missing, the default "" is returned.
        return sharedPreferences.getString("username","")!!
    }
    /**
     * The stored keys "username", "userID" and "userkey" are exposed as "userName", "userId" and
     * "userKey". A missing entry becomes "", so the map always holds all three keys.
     */
    private fun getLocalCredentialV1():Map<String,String>{
        val map = HashMap<String,String>()
        map["userName"] = sharedPreferences.getString("username","")?:""
        map["userId"] = sharedPreferences.getString("userID","")?:""
        map["userKey"] = sharedPreferences.getString("userkey","")?:""
        return map
    }

}
