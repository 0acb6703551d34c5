package com.taobao.trip.h5container.interfaces;

/**
 * The H5 container's name for the unicorn ILoadStateAdapter; both are one type.
 */
public interface ILoadStateAdapter extends mivevan.android.unicorn.interfaces.ILoadStateAdapter {
}
