/*
 * Talks to the web API over HTTP through one shared OkHttpClient. request builds each URL from the
 * base address plus path segments and adds the version and key headers, and execute turns any
 * answer other than 2xx into an IOException. testAPIKey parses the key info as JSON.
 * downloadItemRx either hands off to a WebDAV transfer or streams the file into a .part file, then
 * renames it into place and emits md5 and mtime last.
 */
package com.meldarix.service.user.Zotero

import android.content.Context
import com.google.gson.Gson
import com.meldarix.lib.modelcommon.WebDAV.WebDAVInfo
import com.meldarix.lib.zoteroapi.Exception.ZoteroNotFoundException
import com.meldarix.lib.zoteroapi.Model.DownloadProgress
import com.meldarix.lib.zoteroapi.Model.KeyInfo
import com.meldarix.lib.zoteroapi.Model.saveWithProgress
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.module.settings.PreferenceManager
import com.meldarix.module.webdavsetup.utils.WebDAVStorageHelper
import com.meldarix.service.storage.manager.AttachmentStorageManager
import com.meldarix.service.user.Zotero.Transfer.WebDAVTransfer
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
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

        /**
         * Shared by every instance, so connections are pooled across users and calls.
         */
        private val client = OkHttpClient()
    }

    /**
     * Read once here, so a changed setting reaches only instances built afterwards; a malformed
     * value makes toHttpUrl throw.
     */
    private val baseUrl: HttpUrl = PreferenceManager.getInStance(context)
        .getString(PREF_API_BASE_URL, DEFAULT_API_BASE_URL).toHttpUrl()
    private val gson = Gson()

    /** A request for the path segments under the base address, with the API version and this user's key. */
    private fun request(vararg segments: String): Request {
        // addPathSegment percent-encodes each segment, so a key or id that contains '/' stays a
        // single segment.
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
            // The body is read and the response closed before the throw. For example, a 403 with
            // body Forbidden becomes "HTTP 403: Forbidden".
            response.use { throw IOException("HTTP ${it.code}: ${it.body?.string().orEmpty().trim()}") }
        }
        return response
    }

    override fun testAPIKey(apiKey: String): Single<KeyInfo> = Single.fromCallable {
        // The key under test goes into the path, separate from this instance's own key header; use
        // closes the response after parsing.
        execute(request("keys", apiKey)).use { gson.fromJson(it.body!!.charStream(), KeyInfo::class.java) }
    }

    /**
     * The file of an attachment: GET <base>/users/<userID>/items/<itemKey>/file (groups/<groupId>/...
     * for a group). The answer's ETag is the file's md5 and its Last-Modified the file's mtime
     * (whole seconds); both come with the last step, once the file is in place. The file is
     * written beside its place as <name>.part and moved there when complete.
     */
    override fun downloadItemRx(
        item: Item,
        groupId: Int,
        webdavInfo: WebDAVInfo?,
        context: Context
    ): Observable<DownloadProgress> {
        val storage = AttachmentStorageManager.getInstance(context)
        val webDAV = WebDAVStorageHelper.getInstance()
        // For example, groupId 42 with WebDAV on but group WebDAV off still downloads from the
        // API; groupId -1 needs only WebDAV on and info given.
        if (webdavInfo != null && webDAV.isWebDAVEnabled && (groupId == -1 || webDAV.isWebDAVEnabledForGroups)) {
            return WebDAVTransfer(webdavInfo, storage).downloadItemRx(item, groupId, context)
        }
        val library = if (groupId == -1) arrayOf("users", userID) else arrayOf("groups", groupId.toString())
        return Observable.create { emitter ->
            val file = storage.getAttachmentFile(item)
            val part = File(file.parentFile, file.name + ".part")
            val call = client.newCall(request(*library, "items", item.itemKey, "file"))
            // Disposing cancels the call, which makes the read throw; tryOnError then drops that
            // error because the emitter is already disposed.
            emitter.setCancellable { call.cancel() }
            try {
                call.execute().use { response ->
                    if (response.code == 404) throw ZoteroNotFoundException("No file for ${item.itemKey} on the server")
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}: ${response.message}")
                    file.parentFile?.mkdirs()
                    val last = response.body!!.saveWithProgress(part) { emitter.onNext(it) }
                    // The final path never holds a half-written file; renameTo reports failure by
                    // returning false, hence the explicit throw.
                    if (!part.renameTo(file)) throw IOException("Cannot write $file")
                    val md5 = response.header("ETag").orEmpty().trim('"')
                    // A missing or unparseable date gives 0.
                    val mtime = response.headers.getDate("Last-Modified")?.time ?: 0
                    emitter.onNext(last.copy(metadataHash = md5, mtime = mtime))
                }
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.tryOnError(e)
            } finally {
                // Runs on every path. After a good rename the .part file is gone, so this only
                // clears what a failed or cancelled download left behind.
                part.delete()
            }
        }
    }
}
