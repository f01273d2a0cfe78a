// Stand-in for the Flutter embedding (io.flutter.*): not the real engine. See README, "Stand-ins".
package io.flutter.plugin.common;

/**
 * Carries method calls between the app and the Dart side by channel name. The real messenger
 * encodes them to bytes; this one hands the MethodCall and its reply over as they are.
 */
public interface BinaryMessenger {
    interface BinaryMessageHandler {
        void onMessage(MethodCall call, MethodChannel.Result reply);
    }

    /** Registers (or with null removes) the app's handler of a channel. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /** Sends an app-side call to the Dart side's handler of the channel. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
