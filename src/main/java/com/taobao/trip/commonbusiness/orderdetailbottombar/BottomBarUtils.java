/*
 * Static helpers that BottomBar uses to carry out button actions: one opens the phone dialer with
 * a number, the other opens a URL in the app's web page with no transition animation.
 */
package com.taobao.trip.commonbusiness.orderdetailbottombar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.trip.common.app.router.NavHelper;

import mivevan.android.uniapi.UniApi;

import app.bridge.BundleFactory;

public class BottomBarUtils {
    private static final int REQ_CODE_H5 = 8738;


    public static void callPhone(Context context, String phoneNumber) {
        // A null context or an empty number does nothing. ACTION_DIAL only fills in the dialer,
        // and a failed launch is caught and logged.
        if (context != null && !TextUtils.isEmpty(phoneNumber)) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                context.startActivity(intent);
            } catch (Exception e) {
                UniApi.getLogger().e("UtilsCallPhone", e);
            }
        }
    }

    public static void jumpH5NoAction(Context context, String url) {
        // The URL goes into the bundle under "url" without checks, and REQ_CODE_H5 is used as the
        // request code.
        NavHelper.openPageForResult(context, "act_webview", BundleFactory.createBundle("url", url), NavHelper.Anim.none, REQ_CODE_H5);
    }
}
