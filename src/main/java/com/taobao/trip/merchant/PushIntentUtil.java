/*
 * Reads the click action from the app's meta-data on first use and caches it; an empty or missing
 * value is re-read on every call.
 */
package com.taobao.trip.merchant;

import android.text.TextUtils;

import mivevan.android.appcompat.utils.MetaData;

public class PushIntentUtil
{

    private static String clickAction;

    public static String getClickAction() {

        if (TextUtils.isEmpty(clickAction)) {
            clickAction = MetaData.getMetaValue("agoo_click_action");
        }

        return clickAction;
    }
}
