// Stand-in for the Flutter embedding (io.flutter.*): not the real engine. See README, "Stand-ins".
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

/** An engine host: no Dart VM, only the messenger that carries channel calls. */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    /**
     * The context is ignored and no native engine starts here, unlike Flutter, whose constructor
     * loads and attaches one.
     */
    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
