// Replacement for the event fast-lane SDK's config holder: keeps the config parsed from the remote config text
// (none arrives here, so no event has a strategy and no minimum gap applies).
package com.taobao.highway.config;

import com.taobao.highway.bean.HighwayConfigBean;
import com.taobao.highway.bean.HighwayStrategyBean;
import com.taobao.highway.parser.HighwayConfigParser;

public class HighwayConfigManager {
    private static final HighwayConfigManager INSTANCE = new HighwayConfigManager();
    private volatile HighwayConfigBean config;

    public static HighwayConfigManager getInstance() {
        return INSTANCE;
    }

    public void updateConfig(String configStr) {
        HighwayConfigBean parsed = HighwayConfigParser.parseConfig(configStr);
        if (parsed != null) {
            config = parsed;
        }
    }

    public HighwayStrategyBean getStrategy(String eventName) {
        HighwayConfigBean current = config;
        return current == null ? null : current.strategyMap.get(eventName);
    }

    /**
     * Seconds; 0 when the event has no strategy.
     */
    public int getMinGap(String eventName) {
        HighwayStrategyBean strategy = getStrategy(eventName);
        return strategy == null ? 0 : strategy.minGap;
    }
}
