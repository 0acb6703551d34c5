// Stand-in for the cloud push SDK's factory: there is no push server here, so every binding request is answered
// as failed.
package com.alibaba.sdk.android.push.noonesdk;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

/**
 * Each bind and unbind request reports onFailed to its callback at once with code "-1" and "no
 * push server", and a null callback gets nothing; the SDK itself sends these requests to its push
 * server.
 */
public class PushServiceFactory {

    private static final String NO_SERVER_CODE = "-1";
    private static final String NO_SERVER_MESSAGE = "no push server";

    private static final CloudPushService SERVICE = new CloudPushService() {
        @Override
        public void bindAccount(String account, CommonCallback callback) {
            fail(callback);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            fail(callback);
        }

        @Override
        public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
            fail(callback);
        }

        @Override
        public void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
            fail(callback);
        }
    };

    private static void fail(CommonCallback callback) {
        if (callback != null) {
            callback.onFailed(NO_SERVER_CODE, NO_SERVER_MESSAGE);
        }
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }
}
