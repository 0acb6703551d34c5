package com.taobao.trip.commonbusiness.realtimemessage;

import java.io.Serializable;

/**
 * One real-time message, parsed from the config of the first result item: type selects the
 * strategy ("innerPush", "toast" or "poplayer"), duration is the display time in seconds.
 */
public class RealTimeMessageModel implements Serializable {
    public String type;
    public String title;
    public String content;
    public String imgUrl;
    public String linkUrl;
    public long duration;
}
