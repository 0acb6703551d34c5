package com.taobao.trip.h5container.ui.bridge.plugin.jsbridge;

/**
 * The container plugins' name for the H5 container's CallBackResult; both are one type.
 */
public class CallBackResult extends com.taobao.trip.h5container.jsbridge.CallBackResult {
}
