/*
 * Lazily created singleton that forwards message dispatch and cancellation to the shared
 * FusionBus, keeping no other state.
 */
package com.taobao.trip.commonservice.evolved.tms;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;

public class TmsManager {
    private static TmsManager instance;

    private TmsManager() {
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized TmsManager getInstance() {
        if (instance == null) {
            instance = new TmsManager();
        }
        return instance;
    }

    public void sendMessage(FusionMessage message) {
        FusionBus.getInstance().dispatch(message);
    }

    public void cancelMessage(FusionMessage message) {
        FusionBus.getInstance().cancelMessage(message);
    }
}
