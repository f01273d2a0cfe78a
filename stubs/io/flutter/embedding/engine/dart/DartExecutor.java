// Stand-in for the Flutter embedding (io.flutter.*): not the real engine. See README, "Stand-ins".
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's messenger. No Dart code runs here: a test or the example plays the Dart side with
 * callFromDart (reaches the app's handler of a channel) and setDartHandler (answers the app's
 * invokeMethod). Calls are delivered at once, on the calling thread.
 */
public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> appHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            appHandlers.remove(channel);
        } else {
            appHandlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = dartHandlers.get(channel);
        MethodChannel.Result result = reply != null ? reply : new Ignored();
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }

    /** The Dart side's call on a channel; a channel that the app did not register answers notImplemented. */
    public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result reply) {
        BinaryMessageHandler handler = appHandlers.get(channel);
        MethodChannel.Result result = reply != null ? reply : new Ignored();
        if (handler == null) {
            result.notImplemented();
        } else {
            // A handler's exception propagates to the caller in this stub, unlike Flutter, whose
            // MethodChannel catches a RuntimeException and answers error with the code "error".
            handler.onMessage(new MethodCall(method, arguments), result);
        }
    }

    /** Registers the Dart side's handler of a channel, which answers the app's invokeMethod. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    private static final class Ignored implements MethodChannel.Result {
        @Override public void success(Object result) { }
        @Override public void error(String errorCode, String errorMessage, Object errorDetails) { }
        @Override public void notImplemented() { }
    }
}
