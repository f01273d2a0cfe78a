/*
 * Lets other modules reach the app's preferences through the router: init fetches the shared
 * PreferenceManager, and every other method passes straight through to it.
 */
package com.meldarix.service.settings

import android.content.Context
import android.content.SharedPreferences

import com.alibaba.android.arouter.facade.annotation.Route
import com.meldarix.lib.router.RouterServer
import com.meldarix.lib.router.ZTProvider
import com.meldarix.module.settings.PreferenceManager

/**
 * The settings service other modules look up by route; it reads and writes the app's preferences.
 */
@Route(path = RouterServer.SERVICE_SETTINGS)
class SettingsProvider : ZTProvider {
    private lateinit var preferences: PreferenceManager

    override fun init(context: Context?) {
        // The other methods read preferences, so calling them before init fails because the field
        // is still unset; a null context fails here.
        preferences = PreferenceManager.getInStance(context!!)
    }

    fun edit(): SharedPreferences.Editor = preferences.edit()

    fun getString(pref: String, def: String): String = preferences.getString(pref, def)

    fun getBoolean(pref: String, def: Boolean): Boolean = preferences.getBoolean(pref, def)

    fun setBoolean(pref: String, newBoolean: Boolean) = preferences.setBoolean(pref, newBoolean)
}
