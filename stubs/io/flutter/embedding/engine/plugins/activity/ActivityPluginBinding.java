// Stand-in for the Flutter engine's ActivityPluginBinding: gives ActivityAware plugins the activity the engine is
// attached to.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
