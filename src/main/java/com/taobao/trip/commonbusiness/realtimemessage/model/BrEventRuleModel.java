package com.taobao.trip.commonbusiness.realtimemessage.model;

import java.io.Serializable;
import java.util.List;

/**
 * One event rule of the behaviour-rule config, with the tasks it runs.
 */
public class BrEventRuleModel implements Serializable {
    public List<BrTaskModel> taskArray;
}
