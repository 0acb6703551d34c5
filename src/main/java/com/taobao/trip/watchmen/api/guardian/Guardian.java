/*
 * Base holder that pairs a name with a Condition that detects trouble and a Protection to apply.
 * Subclasses fill these through the setters, and read condition and protection directly because
 * they are protected.
 */
package com.taobao.trip.watchmen.api.guardian;

import com.taobao.trip.watchmen.api.condition.Condition;
import com.taobao.trip.watchmen.api.protection.Protection;

/**
 * 监测并实施保护策略
 */
public class Guardian {
    private String name;
    protected Condition condition;
    protected Protection protection;

    public void setProtection(Protection protection) {
        this.protection = protection;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    public void setName(String name) {
        this.name = name;
    }
}
