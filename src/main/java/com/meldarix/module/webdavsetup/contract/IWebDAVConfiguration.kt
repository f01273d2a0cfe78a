/*
 * Contract for storing, reading and clearing a WebDAV address, credentials and insecure-SSL flag,
 * plus switches enabling WebDAV overall and for groups.
 */
package com.meldarix.module.webdavsetup.contract

interface IWebDAVConfiguration {
    fun setWebDAVAuthentication(address: String, username: String, password: String, allowInsecureSSL: Boolean)
    fun destroyWebDAVAuthentication()
    val isWebDAVEnabled: Boolean
    val webDAVUsername: String
    val webDAVPassword: String
    val webDAVAddress: String
    fun setWebDAVEnabled(state: Boolean)
    val isInsecureSSLAllowed: Boolean
    val isWebDAVEnabledForGroups: Boolean
}
