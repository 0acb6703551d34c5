package com.taobao.trip.commonbusiness.realtimemessage.model;

import java.io.Serializable;
import java.util.List;

/**
 * Behaviour-rule config (zenvelix_behaviR_event_new_config / BHREvents): its event rules.
 */
public class BrModel implements Serializable {
    public List<BrEventRuleModel> ruleModelList;
}
