/*
 * Gson fills values from the setting's JSON array "value", reading each element's name and color
 * into a TagColor.
 */
package com.meldarix.lib.zoteroapi.Model

import com.google.gson.annotations.SerializedName

/**
 * The library's tag colour setting: a colour ("#RRGGBB") for each named tag.
 */
data class TagColors(
    @SerializedName("value") val values: List<TagColor>
) {
    data class TagColor(
        @SerializedName("name") val name: String,
        @SerializedName("color") val color: String
    )
}
