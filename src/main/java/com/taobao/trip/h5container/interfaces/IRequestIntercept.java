package com.taobao.trip.h5container.interfaces;

/**
 * The H5 container's name for the unicorn IRequestIntercept; both are one type.
 */
public interface IRequestIntercept extends mivevan.android.unicorn.interfaces.IRequestIntercept {
}
