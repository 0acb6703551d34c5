package com.taobao.trip.splash.splashmama.model;

import java.io.Serializable;

/**
 * 设备信息，随开屏请求上报
 */
public class SplashDeviceData implements Serializable {

    public String brand;

    public String androidId;

    public int screenWidth;

    public int screenHeight;

    /**
     * 设备密度的1000倍
     */
    public int pixelRatio;

    /**
     * 0-未知，1-wifi，2-2G，3-3G，4-4G，5-5G
     */
    public int network;

    /**
     * 运营商代码，1-移动，2-联通，3-电信，4-其它，5-未知
     */
    public int carrier;

    public String oaid;

    /**
     * The oaid of the previous request.
     */
    public String oaidCache;

    /**
     * UTC offset in minutes.
     */
    public long utcOffset;
}
