/*
 * Empty interface with no methods; implementing it adds no required behavior.
 */
package com.taobao.trip.scancode.helper.listviewhelper.base;

public interface BaseOperatorInterface {
}
