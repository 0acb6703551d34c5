package com.taobao.trip.h5container.interfaces;

/**
 * The H5 container's name for the unicorn ICustomViewAdapter; both are one type.
 */
public interface ICustomViewAdapter extends mivevan.android.unicorn.interfaces.ICustomViewAdapter {
}
