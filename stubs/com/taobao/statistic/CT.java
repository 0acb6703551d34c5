// Replacement for the user-track SDK's control type: the kind of control a click is reported for.
package com.taobao.statistic;

public enum CT {
    Button
}
