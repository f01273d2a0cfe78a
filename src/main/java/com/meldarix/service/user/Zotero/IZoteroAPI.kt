package com.meldarix.service.user.Zotero

import com.meldarix.lib.zoteroapi.Model.KeyInfo
import io.reactivex.Single

/**
 * The reference library's web API, as the app uses it.
 */
interface IZoteroAPI {
    /**
     * Asks the API who owns the key; fails when the API refuses the key or cannot be reached.
     */
    fun testAPIKey(apiKey: String): Single<KeyInfo>
}
