/*
 * A lazily created singleton that holds the app's Flutter engine. Because useFlutterBoost returns
 * true, init sets up FlutterBoost, and its setup callback passes the engine to
 * configureFlutterEngine; BaseFlutterActivity also calls that method. Each call replaces the
 * stored engine and forwards the new engine to the handler.
 */
package com.meldarix.zotpaperflutter.flutter

import android.app.Application

import com.idlefish.flutterboost.FlutterBoost

import io.flutter.embedding.engine.FlutterEngine

/**
 * @class desc: Flutter引擎管理类
 */
class ZTFlutterEngineManager private constructor() {

    private var flutterEngine: FlutterEngine? = null

    private var flutterEngineHandler: ((FlutterEngine?) -> Unit)? = null

    companion object {

        private var instance: ZTFlutterEngineManager? = null

        fun getInstance(): ZTFlutterEngineManager {
            if (null == instance) {
                instance = ZTFlutterEngineManager()
            }
            return instance!!
        }

        /**
         * True, so init() sets up FlutterBoost, whose engine hosts the Flutter pages.
         */
        fun  useFlutterBoost(): Boolean {
            return true
        }
    }

    fun init(application: Application) {
        if (useFlutterBoost()) {
            initFlutterBoost(application)
        } else {
            initFlutter()
        }

    }

    fun configureFlutterEngine(flutterEngine: FlutterEngine?) {
        this.flutterEngine = flutterEngine
        flutterEngineHandler?.invoke(flutterEngine)
    }

    /**
     * Only one handler is kept, and a new one replaces the old. Registering does not call the
     * handler with the current engine, so a handler set after the engine arrives waits for the
     * next configureFlutterEngine call.
     */
    fun setFlutterEngineHandler(callback: (flutterEngine: FlutterEngine?) -> Unit) {
        this.flutterEngineHandler = callback
    }


    /**
     * 初始化FlutterBoost
     *
     */
    private fun initFlutterBoost(application: Application) {
        // 初始化Flutter框架并预热引擎
        FlutterBoost.instance().setup(application, ZTFlutterBoostDelegate()) { engine ->
            configureFlutterEngine(engine)
        }
    }

    private fun initFlutter() {

    }
}
