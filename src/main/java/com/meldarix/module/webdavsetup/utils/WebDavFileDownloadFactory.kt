/*
 * Builds a downloader for one WebDAV file by giving OkWebDAVDownloader's builder the context,
 * username and password, then the remote url and local output path.
 */
package com.meldarix.module.webdavsetup.utils

import android.content.Context
import com.meldarix.lib.download.contract.IDownloader
import com.meldarix.lib.download.webdav.OkWebDAVDownloader

class WebDavFileDownloadFactory {

    companion object{
        fun create(
            context: Context,
            userName: String,
            password: String,
            url: String,
            outputFilePath: String,
        ): IDownloader{
            // Each call returns a fresh downloader; nothing is cached here.
            return OkWebDAVDownloader.Builder(context)
                .setCredentials(
                    userName,
                    password
                )
                .setDownloadPath(url,outputFilePath)
                .build()
        }
    }
}
