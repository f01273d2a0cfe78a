/*
 * Hands other modules a web API client for the signed-in user. init keeps the application context,
 * and each getZoteroApi call reads the stored credentials afresh and builds a new ZoteroAPI from
 * the key and user id.
 */
package com.meldarix.service.user

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.meldarix.lib.router.RouterServer
import com.meldarix.lib.router.ZTProvider
import com.meldarix.module.user.AuthenticationStorage
import com.meldarix.service.user.Zotero.IZoteroAPI
import com.meldarix.service.user.Zotero.ZoteroAPI

/**
 * The user service other modules look up by route: the web API for the stored credentials.
 */
@Route(path = RouterServer.SERVICE_USER)
class ZTUserProvider : ZTProvider {
    private lateinit var context: Context

    override fun init(context: Context?) {
        this.context = context!!.applicationContext
    }

    /** Null until credentials are stored. */
    fun getZoteroApi(): IZoteroAPI? {
        val storage = AuthenticationStorage(context)
        if (!storage.hasCredentials()) return null
        return ZoteroAPI(context, storage.getUserKey(), storage.getUserID())
    }
}
