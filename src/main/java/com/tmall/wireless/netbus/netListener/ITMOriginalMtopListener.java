package com.tmall.wireless.netbus.netListener;

/**
 * 原始的Mtop Listener接口
 */
public interface ITMOriginalMtopListener extends ITMMtopDefaultListener {
    
}
