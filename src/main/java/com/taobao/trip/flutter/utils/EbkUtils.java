package com.taobao.trip.flutter.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class EbkUtils {
    /**
     * Opens the dialer with the number filled in; the call itself is left to the user. Nothing
     * happens without an activity.
     */
    public static void dial(String phone, Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
}
