/*
 * Stores WebDAV settings under fixed keys in a SettingsProvider found through ARouter. Setters
 * write all credential keys in one edit, getters read single keys with empty or false defaults,
 * and the companion shares one instance and builds a WebDAVInfo only when address, username and
 * password are all filled.
 */
package com.meldarix.module.webdavsetup.utils

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.meldarix.lib.modelcommon.WebDAV.WebDAVInfo
import com.meldarix.module.webdavsetup.contract.IWebDAVConfiguration
import com.meldarix.service.settings.SettingsProvider

class WebDAVStorageHelper : IWebDAVConfiguration {


    /**
     * webDav 的 ip地址，用户名，密码设置
     * */
    override fun setWebDAVAuthentication(
        address: String,
        username: String,
        password: String,
        allowInsecureSSL: Boolean
    ) {
        // Turns use_webdav on together with the new values; the trailing apply() belongs to the
        // editor and is called after Kotlin's apply block has filled it.
        settingsProvider.edit().apply {
            putBoolean("use_webdav", true)
            putString("webdav_address", address)
            putString("webdav_username", username)
            putString("webdav_password", password)
            putBoolean("webdav_allowInsecureSSL", allowInsecureSSL)
        }.apply()

    }

    override fun destroyWebDAVAuthentication() {
        settingsProvider.edit().apply {
            putBoolean("use_webdav", false)
            // Clearing to empty strings makes getWevDAVInfo return null afterwards;
            // use_webdav_shared_libraries is left unchanged.
            putString("webdav_address", "")
            putString("webdav_username", "")
            putString("webdav_password", "")
            putBoolean("webdav_allowInsecureSSL", false)
        }.apply()

    }

    override val webDAVUsername: String
        get() =
            settingsProvider.getString("webdav_username", "") ?: ""

    override val webDAVPassword: String
        get() =
            settingsProvider.getString("webdav_password", "") ?: ""

    override val webDAVAddress: String
        get() =
            settingsProvider.getString("webdav_address", "") ?: ""

    //是否使用 WebDAV
    override val isWebDAVEnabled: Boolean
        get() = settingsProvider.getBoolean("use_webdav", false)

    override fun setWebDAVEnabled(state: Boolean) {
        // Only flips the switch; the stored address and credentials stay as they are.
        settingsProvider.setBoolean("use_webdav", state)
    }
    /**
     * 是否允许不安全的 SSL
     * */
    override val isInsecureSSLAllowed: Boolean
        get() = settingsProvider.getBoolean("webdav_allowInsecureSSL", false)

    //是否启用 WebDAV 同步群组
    override val isWebDAVEnabledForGroups: Boolean
        get() = settingsProvider.getBoolean("use_webdav_shared_libraries", false)

    /**
     * 延迟初始化 SettingsProvider
     *
     * 在 Kotlin 中，by lazy 用来实现 惰性初始化（延迟初始化）。
     * 是 Kotlin 的委托属性（delegated property）语法。
     * 主要作用是让一个属性在第一次访问时才初始化
     * */
    private val settingsProvider by lazy {
       // Resolved on first use of any getter or setter; a result that is not a SettingsProvider
       // makes this cast throw at that point.
       ARouter.getInstance().build("/settings/Settings").navigation() as SettingsProvider
    }

    companion object{
        private var instance: WebDAVStorageHelper? = null
        // 获取单例
        fun getInstance(): WebDAVStorageHelper {
            // Created on the first call and reused afterwards.
            if (null == instance) {
                instance = WebDAVStorageHelper()
            }
            return instance!!
        }

        /**
         * 获取 WebDAV 的设置信息，地址、用户名或密码为空白时返回 null
         * */
        fun getWevDAVInfo(context: Context) : WebDAVInfo?{
            val address=getInstance().webDAVAddress
            val userName=getInstance().webDAVUsername
            val pwd=getInstance().webDAVPassword
            val allowInsecureSSL=getInstance().isInsecureSSLAllowed
            // isNotBlank rejects whitespace too: a saved password of two spaces yields null even
            // with address and username set.
            if (address.isNotBlank() && userName.isNotBlank() && pwd.isNotBlank()){
                return  WebDAVInfo(
                    address, userName, pwd, allowInsecureSSL
                )
            }
            return null
        }
    }
}
