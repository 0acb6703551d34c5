/*
 * Empty interface that TView implements; it requires no methods.
 */
package com.taobao.uikit.feature.view;

public interface ViewHelper {
}
