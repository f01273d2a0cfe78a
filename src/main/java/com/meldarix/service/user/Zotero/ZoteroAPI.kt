package com.meldarix.service.user.Zotero

import android.content.Context
import com.google.gson.Gson
import com.meldarix.lib.zoteroapi.Model.KeyInfo
import com.meldarix.module.settings.PreferenceManager
import io.reactivex.Single
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * The web API over HTTP, for one user's key. The base address is the setting
 * [PREF_API_BASE_URL] (default [DEFAULT_API_BASE_URL]).
 */
class ZoteroAPI(
    context: Context,
    private val apiKey: String = "",
    val userID: String = ""
) : IZoteroAPI {

    companion object {
        const val PREF_API_BASE_URL = "zotero_api_base_url"
        const val DEFAULT_API_BASE_URL = "https://api.zotero.org"

        private val client = OkHttpClient()
    }

    private val baseUrl: HttpUrl = PreferenceManager.getInStance(context)
        .getString(PREF_API_BASE_URL, DEFAULT_API_BASE_URL).toHttpUrl()
    private val gson = Gson()

    /** A request for the path segments under the base address, with the API version and this user's key. */
    private fun request(vararg segments: String): Request {
        val url = baseUrl.newBuilder().apply { segments.forEach { addPathSegment(it) } }.build()
        return Request.Builder().url(url)
            .header("Zotero-API-Version", "3")
            .apply { if (apiKey.isNotEmpty()) header("Zotero-API-Key", apiKey) }
            .build()
    }

    /** Runs the request; an answer other than 2xx becomes an IOException with its code and text. */
    private fun execute(request: Request): Response {
        val response = client.newCall(request).execute()
        if (!response.isSuccessful) {
            response.use { throw IOException("HTTP ${it.code}: ${it.body?.string().orEmpty().trim()}") }
        }
        return response
    }

    override fun testAPIKey(apiKey: String): Single<KeyInfo> = Single.fromCallable {
        execute(request("keys", apiKey)).use { gson.fromJson(it.body!!.charStream(), KeyInfo::class.java) }
    }
}
