/*
 * Moves attachment files to and from a WebDAV server with one OkHttp client that adds basic auth
 * to every request. A download streams the zip into a .zip.part file beside the attachment and
 * unpacks it there. An upload zips the file into the same kind of part file, PUTs it, then PUTs
 * the .prop record. The part file is deleted whether the work succeeds or fails, and every call
 * blocks the thread it runs on.
 */
package com.meldarix.module.webdavsetup

import android.content.Context
import com.blankj.utilcode.util.FileUtils
import com.meldarix.lib.zoteroapi.Model.DownloadProgress
import com.meldarix.lib.zoteroapi.Model.saveWithProgress
import com.meldarix.lib.zoterostorage.Contract.IAttachmentStorage
import com.meldarix.lib.zoterostorage.Database.Item
import io.reactivex.Completable
import io.reactivex.Observable
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.io.IOException
import java.security.cert.X509Certificate
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * A WebDAV server holding attachment files the way the reference library's WebDAV storage does:
 * <address>/<itemKey>.zip holds the attachment's file, <address>/<itemKey>.prop its mtime and md5.
 * Every request carries basic auth; allowInsecureSSL accepts any certificate and host name.
 */
class Webdav(address: String, user: String, password: String, allowInsecureSSL: Boolean) {
    /**
     * Trailing slashes are trimmed so that names join with exactly one: "/dav//" becomes "/dav",
     * and an item is fetched from "/dav/KEY.zip".
     */
    private val address = address.trimEnd('/')

    private val client: OkHttpClient = OkHttpClient.Builder().apply {
        val auth = Credentials.basic(user, password, Charsets.UTF_8)
        addInterceptor { it.proceed(it.request().newBuilder().header("Authorization", auth).build()) }
        if (allowInsecureSSL) {
            val trustAll = object : X509TrustManager {
                override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
                override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
                override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
            }
            val ssl = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustAll), null) }
            sslSocketFactory(ssl.socketFactory, trustAll)
            hostnameVerifier { _, _ -> true }
        }
    }.build()

    /** True when the server lists the address (PROPFIND, Depth 0) for these credentials. */
    fun testConnection(): Boolean {
        // Depth 0 limits the answer to the collection itself. Any 2xx counts as success, while a
        // network failure throws from execute instead of giving false.
        val request = Request.Builder().url("$address/").header("Depth", "0")
            .method("PROPFIND", ByteArray(0).toRequestBody()).build()
        return client.newCall(request).execute().use { it.isSuccessful }
    }

    /**
     * Fetches <itemKey>.zip and unpacks it where the storage keeps the item's file: progress while
     * the zip arrives, then one last step with the file's md5 and mtime. Disposing cancels it.
     */
    fun downloadFileRx(item: Item, context: Context, attachmentStorage: IAttachmentStorage): Observable<DownloadProgress> =
        Observable.create { emitter ->
            val file = attachmentStorage.getAttachmentFile(item)
            val zip = File(file.parentFile, "${item.itemKey}.zip.part")
            val call = client.newCall(Request.Builder().url("$address/${item.itemKey}.zip").build())
            // Disposing the subscriber cancels the call, which makes execute or the body read
            // throw. tryOnError then drops that error instead of sending it to a disposed emitter.
            emitter.setCancellable { call.cancel() }
            try {
                // A non-2xx answer, such as 404 for a key that was never uploaded, throws and ends
                // in onError.
                val last = call.execute().use { response ->
                    if (!response.isSuccessful) throw IOException("WebDAV: ${item.itemKey}.zip: ${response.code} ${response.message}")
                    // The folder is made only once the server has answered with success, since the
                    // part file goes into it.
                    file.parentFile?.mkdirs()
                    // Progress is emitted chunk by chunk as it arrives; the returned final
                    // progress is reused below.
                    response.body!!.saveWithProgress(zip) { emitter.onNext(it) }
                }
                val mtime = unzip(zip, file)
                // The hash is taken from the unpacked file, not from the zip.
                emitter.onNext(last.copy(metadataHash = md5(file), mtime = mtime))
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.tryOnError(e)
            } finally {
                zip.delete()
            }
        }

    /**
     * A zip of one file becomes the item's file; the files of a larger one (a snapshot and its
     * parts) go beside it under their own names. Gives the item's file's mtime.
     */
    private fun unzip(zip: File, file: File): Long = ZipFile(zip).use { zipFile ->
        val entries = zipFile.entries().toList().filter { !it.isDirectory }
        // Directory entries are skipped, and a zip with nothing else fails the download.
        if (entries.isEmpty()) throw IOException("WebDAV: ${zip.name} is empty")
        // Every entry is written out first. The mtime then comes from the single entry, or else
        // the entry named like the item's file, or else the first entry, in milliseconds.
        for (entry in entries) {
            val target = if (entries.size == 1) file else File(file.parentFile, entry.name)
            target.parentFile?.mkdirs()
            zipFile.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
        }
        (entries.singleOrNull() ?: entries.firstOrNull { it.name == file.name } ?: entries.first()).time
    }

    /** Puts the item's file as <itemKey>.zip, then its <itemKey>.prop. */
    fun uploadAttachment(item: Item, attachmentStorage: IAttachmentStorage): Completable = Completable.fromAction {
        val file = attachmentStorage.getAttachmentFile(item)
        val zip = File(file.parentFile, "${item.itemKey}.zip.part")
        try {
            // The zip holds one entry named after the file and stamped with its last-modified
            // time, so unzip reads that mtime back.
            ZipOutputStream(zip.outputStream()).use { out ->
                out.putNextEntry(ZipEntry(file.name).apply { time = file.lastModified() })
                file.inputStream().use { it.copyTo(out) }
                out.closeEntry()
            }
            // The zip goes first. If its PUT fails, the exception ends the action before .prop is
            // written, and the Completable reports the error.
            put("${item.itemKey}.zip", zip.asRequestBody("application/zip".toMediaType()))
            // The mtime is in milliseconds, and the hash is the lower-case hex md5 of the plain
            // file.
            val prop = "<properties version=\"1\"><mtime>${file.lastModified()}</mtime><hash>${md5(file)}</hash></properties>"
            put("${item.itemKey}.prop", prop.toRequestBody("text/xml".toMediaType()))
        } finally {
            zip.delete()
        }
    }

    private fun put(name: String, body: RequestBody) {
        // Any non-2xx answer throws with the name, code and message; use closes the response
        // either way.
        client.newCall(Request.Builder().url("$address/$name").put(body).build()).execute().use {
            if (!it.isSuccessful) throw IOException("WebDAV: upload of $name: ${it.code} ${it.message}")
        }
    }

    /**
     * Lower-casing with a fixed locale keeps the hex the same whatever the device language.
     */
    private fun md5(file: File) = FileUtils.getFileMD5ToString(file).lowercase(Locale.ROOT)
}
