package com.taobao.trip.h5container.ui.debug.model;

/**
 * One bridge call recorded for the debug screens.
 */
public class Bridge {
    public String bridgeName;
    public String param;
    public String result;
    public boolean isSuccOrFaile;
}
