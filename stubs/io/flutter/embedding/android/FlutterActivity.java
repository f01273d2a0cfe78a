// Stand-in for the Flutter embedding (io.flutter.*): not the real engine. See README, "Stand-ins".
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/** An activity that hosts an engine: onCreate hands it to configureFlutterEngine. */
public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = provideFlutterEngine();
        configureFlutterEngine(flutterEngine);
    }

    protected FlutterEngine provideFlutterEngine() {
        return new FlutterEngine(this);
    }

    /**
     * Empty in this stub, unlike Flutter, whose default registers the app's generated plugins on
     * the engine.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
