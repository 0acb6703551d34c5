package com.taobao.trip.h5container.ui.util;

/**
 * The container UI's name for the H5 container's H5Utils; both are one type.
 */
public class H5Utils extends com.taobao.trip.h5container.util.H5Utils {
}
