package com.taobao.trip.commonbusiness.commonmap.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.commonbusiness.commonmap.model.base.TripJumpInfo;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

public class JumpUtils {
    public static final String KEY_IMAGE_URL = "thumbnailUrl";

    public static void jumpbyUrl(Context context, String pageName, Bundle params) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        if (params == null) {
            params = new Bundle();
        }
        // The given bundle is modified in place with the url entry before being passed on.
        params.putString("url", pageName);
        UniApi.getNavigator().openPage(context, "page://act_webview", params);
    }

    public static void jumpWithTripJumpInfo(Context context, TripJumpInfo tripJumpInfo) {
        if (tripJumpInfo == null) {
            return;
        }
        if (context == null) {
            // A null context falls back to StaticContext.getContext().
            context = StaticContext.getContext();
        }
        String jumpUrl = getJumpUrl(tripJumpInfo);
        if (!TextUtils.isEmpty(jumpUrl))
            UniApi.getNavigator().openPage(context, jumpUrl, null);
    }

    public static void jumpbyH5Url(Context context, TripJumpInfo tripJumpInfo) {
        jumpWithTripJumpInfo(context, tripJumpInfo);
    }

    public static void jumpbyH5Url(Context context, TripJumpInfo tripJumpInfo, Bundle bundle) {
        // Unlike the two-argument overload, this ignores any native page and opens only the H5
        // URL.
        if (tripJumpInfo == null || TextUtils.isEmpty(tripJumpInfo.getJumpH5Url())) {
            return;
        }
        Bundle params = bundle;
        if (bundle == null) {
            params = new Bundle();
        }
        jumpbyUrl(context, tripJumpInfo.getJumpH5Url(), params);
    }

    public static String getJumpUrl(TripJumpInfo tripJumpInfo) {
        if (tripJumpInfo == null) {
            return "";
        }
        String jumpUrl = "";

        if (tripJumpInfo.isJumpNative() && !TextUtils.isEmpty(tripJumpInfo.getPageName()) && tripJumpInfo.getParams() == null) {
            jumpUrl = new StringBuilder("page://").append(tripJumpInfo.getPageName()).toString();
        } else if (tripJumpInfo.isJumpNative() && !TextUtils.isEmpty(tripJumpInfo.getPageName()) && tripJumpInfo.getParams() != null) {
            jumpUrl = new StringBuilder("page://").append(tripJumpInfo.getPageName()).append("?params=").append(JSON.toJSONString(tripJumpInfo.getParams())).toString();
        } else if (!TextUtils.isEmpty(tripJumpInfo.getJumpH5Url())) {
            jumpUrl = tripJumpInfo.getJumpH5Url();
        }
        return jumpUrl;
    }
}
