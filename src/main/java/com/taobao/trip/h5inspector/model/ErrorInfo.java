package com.taobao.trip.h5inspector.model;

/**
 * One page error recorded for the inspector.
 */
public class ErrorInfo {
    public String errCode;
    public String errMsg;
}
