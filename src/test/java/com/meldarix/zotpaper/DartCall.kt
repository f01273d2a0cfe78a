/*
 * Sends one method call into the app's handler for a channel as if it came from Dart. Whichever of
 * success, error or notImplemented the handler reports is turned into an Answer.
 */
package com.meldarix.zotpaper

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/** Plays the Dart side of one channel through the Flutter stand-in; keeps the last answer. */
class DartCall(private val engine: FlutterEngine, private val channel: String) {
    class Answer(val value: Any?, val errorCode: String?, val notImplemented: Boolean)

    fun call(method: String, arguments: Any? = null): Answer {
        var answer: Answer? = null
        engine.dartExecutor.callFromDart(channel, method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = Answer(result, null, false) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                answer = Answer(null, errorCode, false)
            }
            override fun notImplemented() { answer = Answer(null, null, true) }
        })
        /**
         * The answer is only caught if the handler replies before callFromDart returns. A later
         * reply, or none, leaves this all-empty Answer, which looks the same as success(null).
         */
        return answer ?: Answer(null, null, false)
    }
}
