// Stand-in for the ad SDK's reporter factory: hands out the reporters, which send nothing.
package com.taobao.munion.taosdk;

import android.app.Application;

public class MunionCommitterFactory {

    public static CpmIfsCommitter createIfsCommitter(Application application, Class<CpmIfsCommitter> type) {
        return new CpmIfsCommitter(application);
    }

    public static CpmEventCommitter createCommitter(Application application, Class<CpmEventCommitter> type) {
        return new CpmEventCommitter(application);
    }
}
