// Replacement for the device id (utdid) store: makes a random 24-character id once and keeps it in
// the app's SharedPreferences ("utdid_store"), so the same id is returned on every later start.
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

public class UTUtdid {

    private static final String PREFS = "utdid_store";
    private static final String KEY = "utdid";

    private static volatile UTUtdid instance;

    private final Context context;
    private volatile String utdid;

    private UTUtdid(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static UTUtdid a(Context context) {
        UTUtdid current = instance;
        if (current == null) {
            synchronized (UTUtdid.class) {
                current = instance;
                if (current == null) {
                    current = new UTUtdid(context);
                    instance = current;
                }
            }
        }
        return current;
    }

    public static UTUtdid i(Context context) {
        return a(context);
    }

    /** The device id. */
    public String a() {
        return value();
    }

    /** The device id. */
    public String b() {
        return value();
    }

    /** The device id. */
    public String g() {
        return value();
    }

    private synchronized String value() {
        if (utdid != null) {
            return utdid;
        }
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY, null);
        if (stored == null || stored.isEmpty()) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            stored = Base64.encodeToString(bytes, Base64.NO_WRAP);
            prefs.edit().putString(KEY, stored).commit();
        }
        utdid = stored;
        return stored;
    }
}
