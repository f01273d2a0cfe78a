/*
 * A one-way switch: nothing in this object turns debug logging off once init has run.
 */
package com.meldarix.lib.log

/**
 * 调试日志开关：init() 之后 MyLog.d 才输出
 */
object DebugLog {
    var enabled = false
        private set

    fun init() {
        enabled = true
    }
}
