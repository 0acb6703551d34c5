/*
 * Declares a marker interface that has no methods to implement.
 */
package com.alibaba.androidimonkey.listener;

public interface OnDoBackListener {
}
