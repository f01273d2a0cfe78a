/*
 * A Flutter host activity that runs the default engine setup and then passes its engine to the
 * shared ZTFlutterEngineManager, which stores it and forwards it to the registered handler.
 */
package com.meldarix.zotpaperflutter.activity

import com.meldarix.zotpaperflutter.flutter.ZTFlutterEngineManager

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class BaseFlutterActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        ZTFlutterEngineManager.getInstance().configureFlutterEngine(flutterEngine)
    }
}
