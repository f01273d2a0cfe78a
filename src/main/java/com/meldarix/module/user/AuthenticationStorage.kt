/*
 * Keeps a username, user ID and user key in the app-private SharedPreferences file "credentials",
 * behind the IZoteroAuthStorage contract. setCredentials writes all three keys together and
 * destroyCredentials removes all three, while each getter returns an empty string when its key is
 * absent.
 */
package com.meldarix.module.user

import android.content.Context
import android.content.SharedPreferences
import com.meldarix.module.user.Contract.IZoteroAuthStorage

class AuthenticationStorage(context: Context) : IZoteroAuthStorage {
    private var sharedPreferences: SharedPreferences =
        context.getSharedPreferences("credentials", Context.MODE_PRIVATE)

    override fun hasCredentials(): Boolean {
        // A key stored as an empty string counts as no credentials, so both a missing key and a
        // blank key give false.
        return sharedPreferences.contains("userkey") && sharedPreferences.getString(
            "userkey",
            ""
        ) != ""
    }

    override fun getUsername(): String {
        return sharedPreferences.getString("username", "")!!
    }

    override fun setCredentials(username: String, userID: String, userkey: String) {
        val edit = sharedPreferences.edit()
        edit.putString("username", username)
        edit.putString("userID", userID)
        edit.putString("userkey", userkey)
        // apply updates the in-memory values at once and writes to disk in the background, so the
        // getters see the new values immediately.
        edit.apply()
    }

    override fun getUserKey(): String {
        return sharedPreferences.getString("userkey", "")!!
    }

    override fun getUserID(): String {
        return sharedPreferences.getString("userID", "")!!
    }

    override fun destroyCredentials() {
        val edit = sharedPreferences.edit()
        edit.remove("username")
        edit.remove("userID")
        edit.remove("userkey")
        edit.apply()
    }
}
