package com.taobao.trip.scancode.helper.listener;

/**
 * 扫码历史页的回调接口
 */
public interface ScanHistoryPageCallBackInterface {
}
