package com.taobao.trip.commonui.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Maps a content image URL to the name of the drawable bundled for it: the URL's file name
 * without its extension, in lower case with other characters than letters and digits made '_'
 * (".../Home_Flight-Icon.png" gives "home_flight_icon"). Callers use the drawable when the app
 * has one of that name.
 */
public class HomeResourceMapping {

    public static String getResource(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        int dot = name.indexOf('.');
        if (dot >= 0) {
            name = name.substring(0, dot);
        }
        name = name.toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "_");
        if (name.isEmpty() || !Character.isLetter(name.charAt(0))) {
            return null;
        }
        return name;
    }
}
