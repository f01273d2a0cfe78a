package com.meldarix.service.user.Zotero

import android.content.Context
import com.meldarix.lib.modelcommon.WebDAV.WebDAVInfo
import com.meldarix.lib.zoteroapi.Model.DownloadProgress
import com.meldarix.lib.zoteroapi.Model.KeyInfo
import com.meldarix.lib.zoterostorage.Database.Item
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The reference library's web API, as the app uses it.
 */
interface IZoteroAPI {
    /**
     * Asks the API who owns the key; fails when the API refuses the key or cannot be reached.
     */
    fun testAPIKey(apiKey: String): Single<KeyInfo>

    /**
     * Fetches the attachment's file to where the app keeps it (the user's library for groupId -1,
     * else that group's): from the WebDAV server when webdavInfo is given and the settings use
     * WebDAV for this library, else from the API's file storage. Progress comes as it arrives;
     * the last step carries the file's md5 and mtime. A file the server lacks fails with
     * ZoteroNotFoundException. Disposing cancels the download.
     */
    fun downloadItemRx(item: Item, groupId: Int, webdavInfo: WebDAVInfo?, context: Context): Observable<DownloadProgress>
}
