/*
 * Holds a Gson-mapped settings payload with lookups that return null when a map or entry is
 * absent; lastModifiedVersion is never read from JSON.
 */
package com.meldarix.lib.zoteroapi.Model

import com.google.gson.annotations.SerializedName

/**
 * 表示 Zotero 设置响应数据的数据类。
 *
 * @property lastPageIndices 以键索引的最后页索引信息映射。
 * @property tagColors 包含库中标签颜色设置的对象。
 * @property lastModifiedVersion 设置最后修改的版本号，不参与序列化，默认为 -1。
 */
data class ZoteroSettingsResponse(
    @SerializedName("lastPageIndices") val lastPageIndices: Map<String, LastPageEntry>? = null,
    @SerializedName("tagColors") val tagColors: TagColors? = null
) {
    /**
     * Gson skips transient fields, so this stays -1 until a caller assigns it.
     */
    @Transient
    var lastModifiedVersion: Int = -1
    
    /**
     * 获取特定键的最后页索引
     */
    fun getLastPageIndex(key: String): Int? {
        // Yields null if the map is missing or has no entry for the key.
        return lastPageIndices?.get(key)?.value
    }
    
    /**
     * 获取特定标签名的颜色
     */
    fun getTagColor(name: String): String? {
        // This is a linear search, and if names repeat, the first matching entry's color wins.
        return tagColors?.values?.find { it.name == name }?.color
    }
}
