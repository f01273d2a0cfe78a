/*
 * ARouter paths for looking up provider services; STORAGE_MANAGER repeats
 * SERVICE_ATTACHMENT_STORAGE's path, so both resolve the same route.
 */
package com.meldarix.lib.router

object RouterServer {
    const val SERVICE_ATTACHMENT_STORAGE = "/storage/StorageManager"
    const val SERVICE_SETTINGS = "/settings/Settings"
    const val SERVICE_USER = "/user/User"
    const val STORAGE_MANAGER = "/storage/StorageManager"


}
