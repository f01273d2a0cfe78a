/*
 * Converts non-empty strings to lowercase pinyin for sorting, and returns empty strings unchanged.
 */
@file:JvmName("ZoteroSortUtilsKt")

package com.brabedor.zotero.utils

import com.github.promeg.pinyinhelper.Pinyin

internal fun String.toPinyin(): String{
    return if (this.isNotEmpty()) {
        Pinyin.toPinyin(this, "").lowercase()
    } else {
        this
    }
}
