// Stand-in for the Alipay SDK's channel helper: with no Alipay client there are no pay channels and no channel id.
package com.alipay.android.app.helper;

import android.content.Context;

public class ChannelHelper {

    /**
     * The pay channels Alipay would offer for the order: none here.
     */
    public static String requestChannel(Context context, String consultOrderInfo) {
        return "";
    }

    /**
     * The channel id the Alipay SDK was packaged with: none here.
     */
    public static String a(Context context) {
        return null;
    }
}
