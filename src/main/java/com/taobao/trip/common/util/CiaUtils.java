package com.taobao.trip.common.util;

import android.os.Build;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Arguments of the anti-cheat events: the scene and who and what device sent it.
 */
public class CiaUtils {

    private CiaUtils() {
    }

    public static Map<String, String> getCiaArgs(String scene) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("scene", scene);
        args.put("utdid", UniApi.getEnvironment().getUtdid());
        args.put("deviceModel", Build.MODEL);
        args.put("osVersion", Build.VERSION.RELEASE);
        args.put("appVersion", Utils.GetAllAppVersion(StaticContext.context()));
        return args;
    }
}
