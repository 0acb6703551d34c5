package com.taobao.trip.h5container.ui.util;

/**
 * The container UI's name for the H5 container's LogHelper; both are one type.
 */
public class LogHelper extends com.taobao.trip.h5container.log.LogHelper {
}
