// Stand-in for the business-error reporter's aggregation modes (how reports of one kind are grouped).
package com.alibaba.ha.bizerrorreporter.module;

public enum AggregationType {
    CONTENT
}
