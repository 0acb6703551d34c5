package com.taobao.trip.merchant.utils;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

/**
 * 推送标签（一些云端消息）
 */

public class PushUtils {

    /**
     *
     * @param tag 需要绑定的标签，如：new String[]{"merchant"}
     */
    public static void bindPushTag(String[] tag) {
        // 1：以设备为目标绑定标签
        PushServiceFactory.getCloudPushService().bindTag(1, tag, null, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                AppUtils.log(s);
            }

            @Override
            public void onFailed(String s, String s1) {
                // Failures are only logged and not retried, so the tag may stay unbound without
                // the caller knowing.
                AppUtils.log(s + "," + s1);
            }
        });
    }

    /**
     * Same device-level target as bindPushTag. A failure is only logged, so callers never learn
     * whether the tag was removed.
     */
    public static void unBindPushTag(String[] tag) {
        // 1：以设备为目标解绑标签
        PushServiceFactory.getCloudPushService().unbindTag(1, tag, null, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                AppUtils.log(s);
            }

            @Override
            public void onFailed(String s, String s1) {
                AppUtils.log(s + "," + s1);
            }
        });
    }
}
