package com.meldarix.lib.zoteroapi.Model

import com.google.gson.annotations.SerializedName

/**
 * The last page index read in one attachment.
 */
data class LastPageEntry(
    @SerializedName("value") val value: Int
)
