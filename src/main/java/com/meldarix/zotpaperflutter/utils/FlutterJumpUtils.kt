/*
 * Opens Flutter pages through FlutterBoost. Each method builds route options from a page name and
 * an argument map, then calls open, which passes them to the delegate registered in FlutterBoost
 * setup.
 */
package com.meldarix.zotpaperflutter.utils

import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.meldarix.zotpaperflutter.route.FlutterRoute

object FlutterJumpUtils {

    // jump to flutter page in android
    fun jumpToFlutterPage() {
        val options = FlutterBoostRouteOptions.Builder()
            .pageName("simplePage")
            .arguments(object : HashMap<String, Any?>() {
                init {
                    put("key", "value")
                }
            })
            .build()
        FlutterBoost.instance().open(options)
    }

    fun jumpToFlutterPage(pagePath: String, args: HashMap<String, Any?>? = null) {
        val options = FlutterBoostRouteOptions.Builder()
            .pageName(pagePath)
            .arguments(object : HashMap<String, Any?>() {
                init {
                    if (args != null) {
                        for ((key, value) in args) {
                            put(key, value)
                        }
                    }
                }
            })
            .build()
        FlutterBoost.instance().open(options)
    }

    fun jumpToAccount() {
        val args = HashMap<String, Any?>()
        args["initTab"] = "account"
        jumpToFlutterPage(FlutterRoute.PAGE_SETTING, args)
    }
}
