// Stand-in for the slide remote-config SDK's entry: no config server is reached here, so no config is ever loaded;
// the download and use reports it is given are passed to the stat proxy.
package com.taobao.slide.api;

import com.taobao.slide.stat.BizStatData;
import com.taobao.slide.stat.MonitorProxy;

public class SlideLoad {
    public static boolean verboseLog = false;
    private static final SlideLoad INSTANCE = new SlideLoad();

    public static SlideLoad a() {
        return INSTANCE;
    }

    /**
     * Reports the download of the resource with the given digest (code 0 on success).
     */
    public void a(BizStatData statData, String digest, int code, String msg) {
        report(statData, "download", digest, code, msg);
    }

    /**
     * Reports the use of the resource with the given digest (code 0 on success).
     */
    public void b(BizStatData statData, String digest, int code, String msg) {
        report(statData, "use", digest, code, msg);
    }

    private void report(BizStatData statData, String stage, String digest, int code, String msg) {
        if (statData == null) {
            return;
        }
        statData.stage = stage;
        statData.digest = digest;
        statData.code = code;
        statData.message = msg;
        MonitorProxy.getInstance().report(statData);
    }
}
