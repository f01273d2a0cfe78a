/*
 * getChannel returns one fixed channel name on every call, with no lookup.
 */
package com.meldarix.zotpaper.utils

class AppHelper {
    companion object {
        fun getChannel(): String {
            return "huawei"
        }
    }
}
