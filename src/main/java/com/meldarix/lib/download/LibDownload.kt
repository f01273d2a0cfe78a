/*
 * Builds OkDownload's process-wide downloader on an OkHttp client whose interceptor adds a Basic
 * Authorization header while WebDAV mode is on. ensureWebDAV and disableWebDAV only change fields
 * that the interceptor reads on every request, so toggling them after init affects later requests
 * without rebuilding the client. initOkDownload, usually reached through init, has to run before
 * OkDownload tasks are created so that they use this client.
 */
package com.meldarix.lib.download

import android.content.Context
import android.util.Base64

import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection
import com.liulishuo.okdownload.core.file.CustomProcessFileStrategy

import okhttp3.OkHttpClient

/**
 * 本类是OkDownload的初始化封装类
 */
class LibDownload {

    // 单例
    companion object{
        /**
         * Created on the first getInstance call and reused afterwards, so the WebDAV fields below
         * are shared by every caller.
         */
        private var instance:LibDownload? = null

        fun getInstance():LibDownload{
            if(instance==null){
                instance = LibDownload()
            }
            return instance!!
        }
        fun init(context:Context){
            getInstance().initOkDownload(context)
        }
    }

    /**
     * Read by the interceptor at request time rather than captured at build time, which is why
     * switching modes needs no re-initialisation.
     */
    private var webdavHeaderEnable = false
    private var userName = ""
    private var password = ""
    private var downloaderInitialized = false

    fun ensureWebDAV(userName: String, password: String){
        this.webdavHeaderEnable = true
        this.userName = userName
        this.password = password
    }

    fun disableWebDAV(){
        this.webdavHeaderEnable = false
        this.userName = ""
        this.password = ""
    }

    /**
     * Joins the credentials with a colon and Base64-encodes the UTF-8 bytes, for example user and
     * pass give "Basic dXNlcjpwYXNz"; NO_WRAP keeps a trailing newline out of the header value.
     */
    private fun buildAuthHeader(username:String, password:String): String{
        val auth = "$username:$password".toByteArray(Charsets.UTF_8)
        return "Basic ${Base64.encodeToString(auth, Base64.NO_WRAP)}"
    }

    /**
     * 手工初始化OkDownload
     * @param context 应用上下文
     */
    fun initOkDownload(context: Context) {
        // 启用WebDAV时为请求添加Basic鉴权头
        val builder = OkHttpClient.Builder()

        builder.addInterceptor { chain ->
            if (!webdavHeaderEnable){
                return@addInterceptor chain.proceed(chain.request())
            }
            // header() replaces any Authorization value already on the request instead of adding a
            // second one.
            val builder = chain.request().newBuilder()
            val authHeader = buildAuthHeader(userName, password)
            builder.header("Authorization", authHeader)
            return@addInterceptor chain.proceed(builder.build())
        }

        // Handing over the builder, not a built client, lets OkDownload create its connections
        // with the interceptor attached.
        val factory = DownloadOkHttp3Connection.Factory().setBuilder(builder)
        val customProcessFileStrategy = CustomProcessFileStrategy()
        // 配置下载器
        val downloader = OkDownload.Builder(context)
            .connectionFactory(factory)
            .processFileStrategy(customProcessFileStrategy)
            .build()

        // 设置单例下载器
        OkDownload.setSingletonInstance(downloader)
        downloaderInitialized = true
    }
}
