/*
 * A TimedCondition for bundle errors that hands period and limit straight to its parent.
 */
package com.taobao.trip.watchmen.common.bundleguard;

import com.taobao.trip.watchmen.api.condition.TimedCondition;

import java.util.HashMap;
import java.util.Set;

public class BundleCondition extends TimedCondition {
    public BundleCondition(int period, int limit, Set<String> bundleNames) {
        super(period, limit);
        new HashMap<String, String>();
    }
}
