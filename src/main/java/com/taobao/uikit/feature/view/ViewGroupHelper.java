/*
 * Declares an empty interface with no methods to implement.
 */
package com.taobao.uikit.feature.view;

public interface ViewGroupHelper {}
