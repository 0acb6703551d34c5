package com.taobao.trip.commonbusiness.ui.ask.bean;

/**
 * One photo type tab of the camera page: its title, business type and tip text.
 */
public class TabBean {
    public String name;
    public String bizType;
    public String content;
}
