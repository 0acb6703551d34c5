/*
 * Callbacks to which DataHub forwards events and key-value maps.
 */
package com.ali.ha.datahub;

import java.util.HashMap;

/**
 * 订阅者接口
 */
public interface BizSubscriber {
    void onEvent(String key, String eventName, long time);

    void onEventMap(String log, HashMap<String, String> hashMap);
}
