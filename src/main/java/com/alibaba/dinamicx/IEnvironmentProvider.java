package com.alibaba.dinamicx;

import java.util.Map;

/**
 * Implementations receive two kinds of callback: a plain change notice, and a coded event carrying
 * optional key/value data.
 */
public interface IEnvironmentProvider {

    /**
     * environment change callback
     *
     * @param environmentInfo environment info
     */
    void handleClick(String environmentInfo);

    /**
     * environment event callback
     *
     * @param eventId event id
     * @param eventCode event code
     * @param eventMsg event msg
     * @param eventData extra data
     */
    void trackEvent(String eventId, int eventCode, String eventMsg, Map<String, String> eventData);
}
