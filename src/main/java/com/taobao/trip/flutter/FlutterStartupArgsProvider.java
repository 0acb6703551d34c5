/*
 * Builds the command-line arguments given to the Flutter engine at startup. These are always an
 * authorization code read from app metadata, plus a flag that disables custom fonts on Xiaomi and
 * Redmi devices.
 */
package com.taobao.trip.flutter;

import android.os.Build;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Flutter启动时注入的参数
 *
 */
public class FlutterStartupArgsProvider {
    /**
     * Trip Flutter 额外参数
     */
    public static List<String> getStartupArgs() {
        List<String> args = new ArrayList<>();

        String clientId = MetaData.getMetaValue("hummer_authorization_code");
        String userAuthorizationCode = new StringBuilder("--user-authorization-code=").append(clientId).toString();
        args.add(userAuthorizationCode);

        boolean disableCustomFont = false;
        String brand = Build.BRAND;
        // The brand comparison ignores case, so "XIAOMI" or "Redmi" also match.
        if ("Xiaomi".equalsIgnoreCase(brand)
                || "redmi".equalsIgnoreCase(brand)) {
            disableCustomFont = true;
        }

        if (disableCustomFont) {
            args.add("--disable-custom-font=true");
        }

        UniApi.getLogger().d("ArgsProvider", "mode: debug");

        return args;
    }
}
