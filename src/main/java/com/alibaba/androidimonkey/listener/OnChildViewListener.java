/*
 * Lets the host app name a page from an Activity or from an Intent.
 */
package com.alibaba.androidimonkey.listener;

import android.app.Activity;
import android.content.Intent;

/**
 * 为子页面提供页面名称
 */
public interface OnChildViewListener {

    String getChildName(Activity activity);

    String getChildName(Intent intent);
}
