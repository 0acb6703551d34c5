/*
 * Supplies the notification sounds for new and cancelled orders. One lazily created instance loads
 * both ringtones from the app's raw resources when first requested, and getRingtone picks one by
 * order event type.
 */
package com.taobao.trip.common.api;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.push.R;

public class RingtoneProvider {
    public static final int NORMAL = 1;
    public static final int NEW_ORDER = 2;
    public static final int CANCEL_ORDER = 3;
    private Ringtone orderRingtone;
    private Ringtone cancelOrderRingtone;
    private static RingtoneProvider instance;

    /**
     * Synchronized so concurrent first calls build only one instance and load the ringtones once.
     */
    public static synchronized RingtoneProvider getInstance() {
        if (instance == null) {
            instance = new RingtoneProvider();
        }
        return instance;
    }

    private RingtoneProvider() {
        orderRingtone = RingtoneManager.getRingtone(StaticContext.context(), Uri.parse("android.resource://" + Utils.getPackageName(StaticContext.context()) + "/" + R.raw.order));
        cancelOrderRingtone = RingtoneManager.getRingtone(StaticContext.context(), Uri.parse("android.resource://" + Utils.getPackageName(StaticContext.context()) + "/" + R.raw.cancel_order));
    }

    public Ringtone getRingtone(int type) {
        if (type == NEW_ORDER) {
            return orderRingtone;
        } else if (type == CANCEL_ORDER) {
            return cancelOrderRingtone;
        }
        // NORMAL and any other type have no sound here and get null.
        return null;
    }
}
