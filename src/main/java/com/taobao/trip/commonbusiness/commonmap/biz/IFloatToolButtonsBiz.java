package com.taobao.trip.commonbusiness.commonmap.biz;

/**
 * Drives the tool buttons floating over the map.
 */
public interface IFloatToolButtonsBiz {
    void switchVisibility(boolean showCloseBtn);
}
