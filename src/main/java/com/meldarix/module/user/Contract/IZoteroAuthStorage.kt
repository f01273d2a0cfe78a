/*
 * Declares how to store, read, check and clear a username, user ID and user key.
 */
package com.meldarix.module.user.Contract

interface IZoteroAuthStorage {
    fun hasCredentials(): Boolean
    fun getUsername(): String
    //set user info
    fun setCredentials(username: String, userID: String, userkey: String)
    fun getUserKey(): String
    fun getUserID(): String
    fun destroyCredentials()
}
