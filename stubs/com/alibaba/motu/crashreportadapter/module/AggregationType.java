// Replacement for the crash reporter's error grouping: by content or by stack.
package com.alibaba.motu.crashreportadapter.module;

public enum AggregationType {
    CONTENT,
    STACK
}
