package com.zenvelix.apppush;

/**
 * What an app push shows: the texts, the optional icon url and the page params opened on a tap.
 * time is the display time in ms for the in-app banner, and the time text of the notification.
 */
public class ZenvelixCommonPushBean {
    public String title;
    public String content;
    public String desc;
    /**
     * Hex colour of desc without '#', e.g. "FF0000".
     */
    public String descColor;
    /**
     * Puts a space between title and desc.
     */
    public boolean withSpace;
    public String time;
    public String icon;
    public String params;
}
