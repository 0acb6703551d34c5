/*
 * Wraps a string-keyed map in a Serializable holder so Flutter launch parameters can be passed
 * along.
 */
package com.taobao.trip.common.app.flutter;

import java.io.Serializable;
import java.util.Map;

/**
 * 传递flutter调起的参数
 */

public class SerializableMap implements Serializable{
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
