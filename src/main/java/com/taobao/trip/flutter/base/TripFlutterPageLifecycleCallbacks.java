package com.taobao.trip.flutter.base;

import android.content.Intent;

/**
 * Lifecycle of a Flutter page, for views that live inside it.
 */
public interface TripFlutterPageLifecycleCallbacks {

    void onResume(TripFlutterPage page);

    void onPause(TripFlutterPage page);

    void onDestroy(TripFlutterPage page);

    void onActivityResult(TripFlutterPage page, int requestCode, int resultCode, Intent data);

}
