// Stand-in for the Flutter embedding (io.flutter.*): not the real engine. See README, "Stand-ins".
package io.flutter.embedding.android;

public class FlutterActivityLaunchConfigs {
    public enum BackgroundMode { opaque, transparent }
}
