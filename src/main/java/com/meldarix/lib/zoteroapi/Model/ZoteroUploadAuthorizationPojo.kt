/*
 * Holds the Gson-mapped upload authorization: the target url, its params and the upload key.
 */
package com.meldarix.lib.zoteroapi.Model

import com.google.gson.annotations.SerializedName

data class  ZoteroUploadAuthorizationPojo(
    @SerializedName("url")       val url:     String,
    @SerializedName("params")    val params:  ParamsPojo,
    @SerializedName("uploadKey") val uploadKey: String
)
