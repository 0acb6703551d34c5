// Stand-in for the Flutter engine's ActivityControlSurface: attaches the engine (and its ActivityAware plugins) to
// one activity at a time, through the host component that owns that activity.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.android.ExclusiveAppComponent;

public interface ActivityControlSurface {
    void attachToActivity(ExclusiveAppComponent<Activity> exclusiveActivity, Lifecycle lifecycle);

    void detachFromActivity();
}
