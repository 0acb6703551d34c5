/*
 * A serializable holder for the raw map parsed from an event's JSON payload.
 */
package com.taobao.trip.flutter.model;

import java.io.Serializable;
import java.util.Map;

public class H5DataBean implements Serializable{
    public Map rawdata;
}
