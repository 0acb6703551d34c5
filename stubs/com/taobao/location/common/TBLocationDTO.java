// Replacement for the Taobao location SDK's location: latitude, longitude, city and when it was taken.
package com.taobao.location.common;

public class TBLocationDTO {
    public Double latitude;
    public Double longitude;
    public String cityName;
    public long timeStamp;
}
