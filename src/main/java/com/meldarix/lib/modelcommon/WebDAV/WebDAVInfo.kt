package com.meldarix.lib.modelcommon.WebDAV

/**
 * WebDAV 设置：地址、用户名、密码、是否允许不安全的 SSL
 */
data class WebDAVInfo(
    val address: String,
    val username: String,
    val password: String,
    val allowInsecureSSL: Boolean
)
