package com.taobao.trip.h5inspector.model;

/**
 * One bridge call recorded for the inspector.
 */
public class Bridge {
    public String name;
    public String params;
    public String result;
    public boolean success;
}
