// Stand-in for the config-center SDK's user tracking: there is no tracking service here, so events are logged.
package com.taobao.wswitch.util;

import java.util.Arrays;

public class UserTrackUtil {

    public static void log(String page, int eventId, Object... args) {
        LogUtil.Logd("UserTrackUtil", page + " " + eventId + " " + Arrays.toString(args));
    }
}
