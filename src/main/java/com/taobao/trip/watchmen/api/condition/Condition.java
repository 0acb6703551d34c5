/*
 * Interface with no methods, implemented in this package by TimedCondition.
 */
package com.taobao.trip.watchmen.api.condition;

public interface Condition {
}
