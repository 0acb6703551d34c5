/*
 * Lazily created synchronized singleton. On first use it loads seven ringtones from the
 * application package's raw resources, keyed by the integers 2 through 8, and after that it hands
 * out the same Ringtone objects. The application context from StaticContext must already be
 * available when getInstance is first called, because the constructor reads it.
 */
package com.taobao.trip.merchant;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import mivevan.android.context.StaticContext;

public class RingtoneProvider {

    private static RingtoneProvider instance = null;

    private Ringtone ringtone2;
    private Ringtone ringtone3;
    private Ringtone ringtone4;
    private Ringtone ringtone5;
    private Ringtone ringtone6;
    private Ringtone ringtone7;
    private Ringtone ringtone8;

    public static synchronized RingtoneProvider getInstance() {
        if (null == instance) {
            instance = new RingtoneProvider();
        }
        return instance;
    }

    private RingtoneProvider() {
        Context mContext = StaticContext.getApplication();
        String packageName = mContext.getPackageName();
        ringtone2 = RingtoneManager.getRingtone(mContext, Uri.parse("android.resource://" + packageName + "/" + R.raw.qf_2));
        ringtone3 = RingtoneManager.getRingtone(mContext, Uri.parse("android.resource://" + packageName + "/" + R.raw.qf_3));
        ringtone4 = RingtoneManager.getRingtone(mContext, Uri.parse("android.resource://" + packageName + "/" + R.raw.qf_4));
        ringtone5 = RingtoneManager.getRingtone(mContext, Uri.parse("android.resource://" + packageName + "/" + R.raw.qf_5));
        ringtone6 = RingtoneManager.getRingtone(mContext, Uri.parse("android.resource://" + packageName + "/" + R.raw.qf_6));
        ringtone7 = RingtoneManager.getRingtone(mContext, Uri.parse("android.resource://" + packageName + "/" + R.raw.qf_7));
        ringtone8 = RingtoneManager.getRingtone(mContext, Uri.parse("android.resource://" + packageName + "/" + R.raw.qf_8));

    }

    /**
     * Any type outside 2–8 returns null, so callers must check the result before playing it.
     */
    public Ringtone getRingtone(int type) {
        if (type == 2) {
            return ringtone2;
        } else if (type == 3) {
            return ringtone3;
        } else if (type == 4) {
            return ringtone4;
        } else if (type == 5) {
            return ringtone5;
        } else if (type == 6) {
            return ringtone6;
        } else if (type == 7) {
            return ringtone7;
        } else if (type == 8) {
            return ringtone8;
        }

        return null;
    }


}
