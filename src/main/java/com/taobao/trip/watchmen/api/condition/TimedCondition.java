/*
 * Condition implementation constructed from an integer period time and wait time.
 */
package com.taobao.trip.watchmen.api.condition;

public class TimedCondition implements Condition {
    public TimedCondition(int periodTime, int  waitTime) {
    }
}
