/*
 * A lazily created singleton update listener that passes update packages on to the so-patch
 * launcher. The update callback serializes the package JSON to a string for
 * TBSoPatchLauncher.notifyFromUpdate and ignores the success flag and URL. The patch-listener
 * setter does nothing, and the updater name is "sopatch".
 */
package com.taobao.update.soloader;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.sopatch.tb.env.TBSoPatchLauncher;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.update.datasource.UpdateListener;
import com.taobao.update.framework.UpdateLifeCycle;

public class SoPatchUpdater extends UpdateLifeCycle implements UpdateListener {
    static {
        ReportUtil.a(2033789002);
        ReportUtil.a(-108454860);
    }

    @Override
    public void a(boolean success, JSONObject pkg, String url) {
        // pkg must be non-null, because it is serialized without a check.
        TBSoPatchLauncher.notifyFromUpdate(pkg.toJSONString());
    }

    @Override
    public void a(UpdateListener.PatchListener Listener) {
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * runs that once without explicit locking.
     */
    private static class SoPatchUpdaterHolder {
        private static final SoPatchUpdater INSTANCE;

        static {
            ReportUtil.a(-1056844765);
            INSTANCE = new SoPatchUpdater();
        }
    }

    public static SoPatchUpdater getInstance() {
        return SoPatchUpdaterHolder.INSTANCE;
    }

    public String getUpdaterName() {
        return "sopatch";
    }
}
