/*
 * Returns the MD5 digest of a string as text, delegating to the utilcode library's EncryptUtils.
 */
package com.meldarix.lib.common.utils

object EncryptUtils {
    fun encryptMD5ToString(string: String): String {
        return com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(string)
    }
}
