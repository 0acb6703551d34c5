// Replacement for flutter_boost's activity container: a Flutter page (the intent's "url" extra) in its own activity
// on the shared engine; there is no Flutter UI, the content is a FlutterView showing a TextView that names the url.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.os.Bundle;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

public class FlutterBoostActivity extends Activity {
    private FlutterView flutterView;

    /**
     * A deferred step of the real container's show sequence; there is nothing to show here.
     */
    public static void a(FlutterBoostActivity activity) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent() != null ? getIntent().getStringExtra("url") : null;
        flutterView = ContainerViews.routeView(this, url, false);
        setContentView(flutterView);
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine != null) {
            flutterView.attachToFlutterEngine(engine);
        }
    }

    @Override
    protected void onDestroy() {
        if (flutterView != null) {
            flutterView.detachFromFlutterEngine();
        }
        super.onDestroy();
    }
}
