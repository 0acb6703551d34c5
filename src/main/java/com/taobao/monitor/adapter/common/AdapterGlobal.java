/*
 * Shares one instance that holds a Handler fetched once from Global.a().d(), so every caller gets
 * the same Handler.
 */
package com.taobao.monitor.adapter.common;

import android.os.Handler;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.monitor.impl.common.Global;

public class AdapterGlobal {
    private final Handler handler;

    /**
     * The instance is created only when getInstance first runs, and JVM class initialization makes
     * that happen exactly once across threads.
     */
    private static class Holder {
        static final AdapterGlobal instance;

        static {
            ReportUtil.a(-220868710);
            instance = new AdapterGlobal();
        }
    }

    static {
        ReportUtil.a(-1363195242);
    }

    private AdapterGlobal() {
        this.handler = Global.a().d();
    }

    public static AdapterGlobal getInstance() {
        return Holder.instance;
    }

    public Handler getHandler() {
        return this.handler;
    }
}
