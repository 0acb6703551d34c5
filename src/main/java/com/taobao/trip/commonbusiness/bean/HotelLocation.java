package com.taobao.trip.commonbusiness.bean;

import java.io.Serializable;

/**
 * A hotel city picked in the city selector: its name and numeric code.
 */
public class HotelLocation implements Serializable {
    public String cityName;
    public int cityCode;
}
