/*
 * Bridges a Flutter method channel to native Zotero account handling. Construction registers this
 * object as the channel's handler, and each incoming call is dispatched by method name to sign-out
 * or to a username lookup. Any other name is reported as not implemented. Sign-out deletes
 * attachments, clears three preference files, destroys the database manager and then opens the
 * launch screen. The username comes from the "credentials" preferences opened at construction,
 * which sign-out clears.
 */
package com.meldarix.contact

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.meldarix.lib.log.MyLog
import com.meldarix.module.zoterodb.ZoteroDBManager
import com.meldarix.service.storage.manager.AttachmentStorageManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * @描述 zotero通道
 */
class ZoteroChannel(flutterEngine: BinaryMessenger,private var context: Context) : MethodChannel.MethodCallHandler {
    private val zoteroChannelName = "com.meldarix/zotero"
    private var channel: MethodChannel
    /**
     * This is the same file that sign-out clears, so a later lookup returns the empty default.
     */
    private var sharedPreferences: SharedPreferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE)

    companion object {
        private const val TAG = "BatteryChannel"
    }
    init {
        Log.d(TAG, "init")
        channel = MethodChannel(flutterEngine, zoteroChannelName)
        // Registering this object sends every call arriving on the channel name to onMethodCall.
        channel.setMethodCallHandler(this)
        Log.d(TAG, "init2")
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d(TAG, "onMethodCall: ${call.method}")
        when (call.method) {
            "signOut" -> {
                signOutZotero()
            }
            "getUserName" -> {
                result.success(getUsername())
            }
            else -> result.notImplemented()
        }
    }

    // 退出zotero账号
    private fun signOutZotero() {
        MyLog.d("收到：退出登录请求")
        // 删除所有附件
        AttachmentStorageManager.getInstance(context).deleteAllAttachments()
        // 删除配置文件
        val list = listOf("credentials","FlutterSharedPreferences","zoteroDB")
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        list.forEach { s ->
            context.getSharedPreferences(s, Context.MODE_PRIVATE)
                .edit().clear().apply()
            MyLog.d("删除配置文件：$s")
        }

        // 关闭数据库
        // The database is closed only after attachments and preferences are removed, just before
        // leaving for the launch screen.
        ZoteroDBManager.getInstance(context).destroy()
        // The launch screen opens in a new task with the previous task cleared.
        jumpToLaunch()
    }

    // 跳转到启动的页面
    private fun jumpToLaunch() {
        // 跳转到启动的页面
        ARouter.getInstance()
            .build("/launch/LaunchView")
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation()
    }

    // 获取用户名
    private fun getUsername(): String {
        // The empty-string default makes getString non-null when no username is stored.
        return sharedPreferences.getString("username", "")!!
    }
}
