// Replacement for the event fast-lane SDK's config: its version, the strategy of each event, and the event names of
// each group.
package com.taobao.highway.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighwayConfigBean {
    public long version;
    public Map<String, HighwayStrategyBean> strategyMap = new HashMap<>();
    public Map<String, List<String>> groupEventNames = new HashMap<>();
}
