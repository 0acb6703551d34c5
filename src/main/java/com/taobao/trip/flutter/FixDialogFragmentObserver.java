/*
 * Watches a lifecycle owner for a TripFlutterView. On resume it pauses the current
 * TripFlutterFragment once and records it in the view. On destroy it removes itself from the
 * owner's lifecycle.
 */
package com.taobao.trip.flutter;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import mivevan.android.uniapi.UniApi;

import java.util.Objects;

class FixDialogFragmentObserver implements LifecycleEventObserver {
    final TripFlutterView view;
    FixDialogFragmentObserver(TripFlutterView flutterView) {
        view = flutterView;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // requireNonNull throws NullPointerException when the view has no builder, and that
            // check runs before the observer is removed.
            Objects.requireNonNull(view.builder);
            source.getLifecycle().removeObserver(this);
        } else if (event == Lifecycle.Event.ON_RESUME) {
            // Skipped while view.flutterFragment is set, so a fragment recorded on an earlier
            // resume is not paused again.
            if (view.flutterFragment == null) {
                //补偿生命周期，暂停上一个FlutterFragment
                UniApi.getLogger().i(TripFlutterView.TAG, "fixDialogFragment -> 补偿生命周期 上一个FlutterFragment暂停");
                TripFlutterFragment tripFlutterFragment = TripFlutterFragment.getCurrentFlutterFragment();
                if (tripFlutterFragment != null) {
                    tripFlutterFragment.onPause();
                    view.flutterFragment = tripFlutterFragment;
                }
            }
        }
    }
}
