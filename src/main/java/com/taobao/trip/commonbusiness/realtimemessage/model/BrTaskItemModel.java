package com.taobao.trip.commonbusiness.realtimemessage.model;

import java.io.Serializable;

/**
 * One filter item of a task: the scene and the business type ("dolphin" for real-time messages).
 */
public class BrTaskItemModel implements Serializable {
    public String scene;
    public String bizType;
}
