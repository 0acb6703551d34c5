/*
 * Forwards the user-present broadcast to one optional listener; any other action, a null intent or
 * an unset listener is ignored.
 */
package com.zenvelix.anroid.teleport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when the user unlocks the device (ACTION_USER_PRESENT).
 */
public class ScreenReceiver extends BroadcastReceiver {

    public interface OnUserPresent {
        void onUserPresent(Context context);
    }

    private OnUserPresent onUserPresent;

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnUserPresent(OnUserPresent onUserPresent) {
        this.onUserPresent = onUserPresent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_USER_PRESENT.equals(intent.getAction()) && onUserPresent != null) {
            onUserPresent.onUserPresent(context);
        }
    }
}
