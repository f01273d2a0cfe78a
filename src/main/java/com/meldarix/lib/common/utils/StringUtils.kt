/*
 * String helpers for human-readable sizes and random uppercase alphanumeric codes.
 */
package com.meldarix.lib.common.utils

import kotlin.random.Random

object StringUtils {
    fun kb2ReadableSize(kb: Int): String {
        // For example, 1536 gives 1.50MB and 1023 gives 1023KB; the decimal separator follows the
        // default locale.
        return if (kb >= 1024) {
            String.format("%.2fMB", kb / 1024.0)
        } else {
            "${kb}KB"
        }
    }

    // 生成随机大写字母数字字符串
    fun generateRandomCode(length: Int): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        // A length of zero or less gives an empty string.
        return (1..length).map { chars[Random.nextInt(chars.length)] }.joinToString("")
    }
}
