package com.taobao.trip.h5container.interfaces;

/**
 * The H5 container's name for the unicorn IProgressChangedAdapter; both are one type.
 */
public interface IProgressChangedAdapter extends mivevan.android.unicorn.interfaces.IProgressChangedAdapter {
}
