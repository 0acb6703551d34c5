package com.taobao.trip.h5container.ui.debug.model;

/**
 * One page error recorded for the debug screens.
 */
public class ErrorInfo {
    public String errorCode;
    public String errorMsg;
}
