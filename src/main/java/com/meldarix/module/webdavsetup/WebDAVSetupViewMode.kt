/*
 * Holds the WebDAV address, username, password and insecure-SSL flag that a setup screen edits,
 * backed by the IWebDAVConfiguration from WebDAVStorageHelper. The fields start empty until init
 * copies the stored values into them. Each read of webDAV builds a new Webdav from the current
 * fields. Saving and clearing also switch the stored enabled flag on or off.
 */
package com.meldarix.module.webdavsetup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.meldarix.module.webdavsetup.contract.IWebDAVConfiguration
import com.meldarix.module.webdavsetup.utils.WebDAVStorageHelper
import java.util.Locale

/**
 * Contains webdav settings, authentication info
 * And some basic configuration methods
 */
@Deprecated("Deprecated in favor of WebDAVSetupView")
class WebDAVSetupViewMode(application: Application) : AndroidViewModel(application) {

    //webdav address
    var address: String = ""

    //webdav user name
    var userName: String = ""

    //webdav user password
    var password: String = ""

    /*Enable self-signed certificates or certificates with errors*/
    var allowInsecureSSL: Boolean = false

    private val webDAVConfiguration: IWebDAVConfiguration by lazy { WebDAVStorageHelper.getInstance() }

    val webDAV: Webdav get() {
        return Webdav(address, userName, password, allowInsecureSSL)
    }

    fun init() {
        address = webDAVConfiguration.webDAVAddress
        userName = webDAVConfiguration.webDAVUsername
        password = webDAVConfiguration.webDAVPassword
        allowInsecureSSL = webDAVConfiguration.isInsecureSSLAllowed
    }

    fun setWebDAVAuthentication(address: String, username: String, password: String) {
        // The address, username and password come from the arguments, but the SSL flag comes from
        // the field. Enabled is set only after the credentials are written.
        webDAVConfiguration.setWebDAVAuthentication(address, username, password, allowInsecureSSL)
        webDAVConfiguration.setWebDAVEnabled(true)
    }

    /**
     * clear all WebDAVConfiguration data
     */
    fun destroyWebDAVAuthentication() {
        webDAVConfiguration.destroyWebDAVAuthentication()
        webDAVConfiguration.setWebDAVEnabled(false)
    }

    /**
     * Convert webdav address to standard format
     *
     * @return "https://site/zotero"
     */
    fun formatAddress(address: String): String {
        var webdavAddress = address.trim()
        if (webdavAddress == "") {
            return ""
        }
        //if not startsWith "http" or "https"
        if (!webdavAddress.uppercase(Locale.ROOT).startsWith("HTTP")) {
            webdavAddress = "https://" + webdavAddress
        }
        if (!webdavAddress.endsWith("/zotero")) {
            webdavAddress = if (webdavAddress.endsWith("/")) {
                "${webdavAddress}zotero"
            } else {
                "$webdavAddress/zotero"
            }
        }
        return webdavAddress
    }

    fun setWebDavAddress(address: String) {
        // The address field always holds the formatted form.
        this.address = formatAddress(address)
    }
}
