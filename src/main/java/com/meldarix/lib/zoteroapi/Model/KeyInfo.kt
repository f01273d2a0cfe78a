package com.meldarix.lib.zoteroapi.Model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * The web API's answer to a key check (GET keys/<key>): whose key it is and what it may reach.
 */
data class KeyInfo(
    @SerializedName("userID") val userID: Int,
    @SerializedName("username") val username: String,
    @SerializedName("access") val access: JsonObject?
)
