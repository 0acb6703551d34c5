// Replacement for the older flutter_boost activity container: a Flutter page in its own activity on the shared
// engine. The page url comes from the intent's "url" extra, its parameters from the "params" extra (a Map) and the
// background from "background_mode". There is no Flutter UI: the content is a FlutterView showing a TextView that
// names the url.
package com.idlefish.flutterboost.containers;

import android.app.Activity;
import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

public class BoostFlutterActivity extends Activity {
    private FlutterView flutterView;

    public enum BackgroundMode {
        opaque,
        transparent
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterView = ContainerViews.routeView(this, getContainerUrl(), getBackgroundMode() == BackgroundMode.transparent);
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

    public String getContainerUrl() {
        return getIntent() != null ? getIntent().getStringExtra("url") : null;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getContainerUrlParams() {
        Serializable params = getIntent() != null ? getIntent().getSerializableExtra("params") : null;
        return params instanceof Map ? (Map<String, Object>) params : new HashMap<String, Object>();
    }

    public BackgroundMode getBackgroundMode() {
        String mode = getIntent() != null ? getIntent().getStringExtra("background_mode") : null;
        if (mode != null) {
            try {
                return BackgroundMode.valueOf(mode);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return BackgroundMode.opaque;
    }
}
