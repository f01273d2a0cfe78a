/*
 * Builder collects credentials, URL and target path, and build makes an OkHttpClient whose
 * interceptor adds the basic-auth header. startDownload enqueues one GET; the response is streamed
 * to the file with progress reports, then onComplete runs. Any failure, including a cancel from
 * stopDownload, deletes the file and goes to onCancel or onFail. All listener calls run on
 * OkHttp's callback thread.
 */
package com.meldarix.lib.download.webdav

import android.content.Context
import com.meldarix.lib.download.contract.DownloadListener
import com.meldarix.lib.download.contract.IDownloader
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Downloads one file from a WebDAV server with OkHttp and basic auth, on OkHttp's own thread.
 */
class OkWebDAVDownloader private constructor(
    private val client: OkHttpClient,
    private val url: String,
    private val outputFilePath: String
) : IDownloader {

    /**
     * Read at each event, so a listener set after startDownload still gets the later callbacks.
     */
    private var listener: DownloadListener? = null
    private var call: Call? = null

    override fun setDownloadListener(listener: DownloadListener) {
        this.listener = listener
    }

    override fun startDownload() {
        // An empty or malformed url makes Request.Builder.url throw here, before anything is
        // enqueued.
        val call = client.newCall(Request.Builder().url(url).build())
        this.call = call
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = fail(call, e)

            override fun onResponse(call: Call, response: Response) {
                try {
                    // use closes the response even when saving throws; onComplete runs only after
                    // the file is fully written.
                    response.use { save(it) }
                    listener?.onComplete(File(outputFilePath))
                } catch (e: Exception) {
                    // A cancel during reading surfaces as an IOException from read and lands here,
                    // where fail reports it as onCancel.
                    fail(call, e)
                }
            }
        })
    }

    private fun save(response: Response) {
        if (!response.isSuccessful) throw IOException("Request failed: ${response.code} ${response.message}")
        val body = response.body ?: throw IOException("Empty response")
        // contentLength is passed straight through as total, so a response without a length
        // reports -1.
        val total = body.contentLength()
        val file = File(outputFilePath)
        file.parentFile?.mkdirs()
        var downloaded = 0L
        // Reads up to 64 KiB at a time, so a 200 KB body gives at least four onDownload calls,
        // each with the running total.
        val buffer = ByteArray(64 * 1024)
        body.byteStream().use { input ->
            file.outputStream().use { output ->
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                    downloaded += read
                    listener?.onDownload(downloaded, total)
                }
            }
        }
    }

    /** A failed or cancelled download leaves no partial file. */
    private fun fail(call: Call, e: Exception) {
        File(outputFilePath).delete()
        // isCanceled tells a stopDownload apart from a network or write error.
        if (call.isCanceled()) listener?.onCancel() else listener?.onFail(e)
    }

    override fun stopDownload() {
        // Does nothing before startDownload, as call is still null.
        call?.cancel()
    }

    class Builder(context: Context) {
        private var userName = ""
        private var password = ""
        private var url = ""
        private var outputFilePath = ""

        fun setCredentials(userName: String, password: String) = apply {
            this.userName = userName
            this.password = password
        }

        fun setDownloadPath(url: String, outputFilePath: String) = apply {
            this.url = url
            this.outputFilePath = outputFilePath
        }

        fun build(): OkWebDAVDownloader {
            val auth = Credentials.basic(userName, password, Charsets.UTF_8)
            val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("Authorization", auth).build())
                }
                .build()
            return OkWebDAVDownloader(client, url, outputFilePath)
        }
    }
}
