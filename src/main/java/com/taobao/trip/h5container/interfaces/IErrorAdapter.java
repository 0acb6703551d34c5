package com.taobao.trip.h5container.interfaces;

/**
 * The H5 container's name for the unicorn IErrorAdapter; both are one type.
 */
public interface IErrorAdapter extends mivevan.android.unicorn.interfaces.IErrorAdapter {
}
