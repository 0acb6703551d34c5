package com.taobao.trip.commonservice.utils;

import mivevan.android.fusion.FusionMessage;

/**
 * A message that carries its own work: the bus runs it (no service handles it) with the
 * parameters given here in mParams.
 */
public abstract class FusionMessageTask extends FusionMessage implements Runnable {
    private static final long serialVersionUID = 1L;

    protected Object[] mParams;

    public FusionMessageTask(Object... params) {
        this.mParams = params;
    }
}
