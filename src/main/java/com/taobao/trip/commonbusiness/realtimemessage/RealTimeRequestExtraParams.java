package com.taobao.trip.commonbusiness.realtimemessage;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.realtimedata.supportsql.RealTimeRuleData;

import java.io.Serializable;

/**
 * Sent as JSON in the extraParams of the real-time message request: the matched rule, the UT args
 * of the triggering event and the rule's sql result.
 */
public class RealTimeRequestExtraParams implements Serializable {
    public String ruleId;
    public JSONObject utArgs;
    public RealTimeRuleData sqlResult;
}
