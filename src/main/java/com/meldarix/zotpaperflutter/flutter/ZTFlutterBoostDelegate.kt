/*
 * Handles FlutterBoost navigation requests. A request for a native page is only logged. A request
 * for a Flutter page starts a new FlutterBoostActivity from FlutterBoost's current activity,
 * carrying the page name, unique id and arguments from the route options.
 */
package com.meldarix.zotpaperflutter.flutter

import android.util.Log

import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostDelegate
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.idlefish.flutterboost.containers.FlutterBoostActivity

import io.flutter.embedding.android.FlutterActivityLaunchConfigs

/**
 * Flutter跳转代理
 */
class ZTFlutterBoostDelegate : FlutterBoostDelegate {

    override fun pushNativeRoute(options: FlutterBoostRouteOptions) {
        Log.d("ZotFlutter","flutter跳转到原生：${options.pageName()}}")
    }

    override fun pushFlutterRoute(options: FlutterBoostRouteOptions) {
        // destroyEngineWithActivity(false) keeps the cached engine alive when this activity
        // closes, so later pages reuse the same engine; the opaque mode draws a solid background.
        val builder =
            FlutterBoostActivity.CachedEngineIntentBuilder(FlutterBoostActivity::class.java)
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
                .destroyEngineWithActivity(false)
                .uniqueId(options.uniqueId())
                .url(options.pageName())
                .urlParams(options.arguments())

        val intent = builder.build(FlutterBoost.instance().currentActivity())
        FlutterBoost.instance().currentActivity().startActivity(intent)

    }
}
