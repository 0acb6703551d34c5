/*
 * Tags this device in the cloud push service so that pushes sent to a tag reach it, and removes
 * such tags again. Both methods pass target type 1 with no alias. They log either the service's
 * success response or the error code and message through AppUtils.log, and neither reports the
 * result back to the caller.
 */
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
            public void onSuccess(String response) {
                AppUtils.log(response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                AppUtils.log(errorCode + "," + errorMessage);
            }
        });
    }

    /**
     * Mirror of bindPushTag: same target type and logging, but removes the given tags instead of
     * adding them.
     */
    public static void unBindPushTag(String[] tag) {
        // 1：以设备为目标解绑标签
        PushServiceFactory.getCloudPushService().unbindTag(1, tag, null, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                AppUtils.log(response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                AppUtils.log(errorCode + "," + errorMessage);
            }
        });
    }
}
