/*
 * Warnings and errors always go out under the given tag; debug lines also depend on DebugLog.
 */
package com.meldarix.lib.log

import android.util.Log

/**
 * 日志工具：android.util.Log 之上的统一入口
 */
object MyLog {
    private const val DEFAULT_TAG = "ZotPaper"

    /**
     * Writes one info line and does not turn debug logging on.
     */
    fun init() {
        Log.i(DEFAULT_TAG, "log ready")
    }

    fun d(msg: String) = d(DEFAULT_TAG, msg)

    /**
     * Debug lines are written only while DebugLog is on.
     */
    fun d(tag: String, msg: String) {
        if (DebugLog.enabled) Log.d(tag, msg)
    }

    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
