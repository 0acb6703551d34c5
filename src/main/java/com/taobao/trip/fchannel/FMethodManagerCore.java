package com.taobao.trip.fchannel;

import android.content.Context;

/**
 * Entry point of the channel; init is called once at startup before methods are registered.
 */
public class FMethodManagerCore {

    private static final FMethodManagerCore instance = new FMethodManagerCore();

    private Context context;

    private Object options;

    private boolean initialized;

    public static FMethodManagerCore getInstance() {
        return instance;
    }

    /**
     * Either argument may be null.
     */
    public synchronized void init(Context context, Object options) {
        this.context = context;
        this.options = options;
        this.initialized = true;
    }
}
