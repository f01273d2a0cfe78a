/*
 * Holds Flutter route names as constants; FlutterJumpUtils.jumpToAccount opens PAGE_SETTING.
 */
package com.meldarix.zotpaperflutter.route

class FlutterRoute {
    companion object {
        const val PAGE_SETTING = "settingsPage"
    }
}
