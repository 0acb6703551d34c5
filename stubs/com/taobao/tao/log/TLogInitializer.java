// Replacement for the TLog set-up entry: keeps what the app hands in (context, level, app key,
// version, user, ids, uploader, message sender, debug switch); logging itself goes to android.util.Log.
package com.taobao.tao.log;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.taobao.android.tlog.message.TLogMessage;
import com.taobao.android.tlog.uploader.TLogUploader;
import com.taobao.tao.log.monitor.TLogMonitor;

public class TLogInitializer {

    private static final TLogInitializer INSTANCE = new TLogInitializer();

    /** OSS bucket name for log files. */
    public String q;
    /** ACCS service id used for log commands. */
    public String s;

    volatile boolean debug;
    private volatile Context context;
    private volatile Application application;
    private volatile String namePrefix;
    private volatile String appKey;
    private volatile String appVersion;
    private volatile String securityKey;
    private volatile String userNick;
    private volatile String utdid;
    private volatile TLogUploader uploader;
    private volatile TLogMessage messageSender;
    private volatile boolean started;

    private final TLogMonitor monitor = new TLogMonitor() {
        @Override
        public void report(String module, String point, String message) {
            Log.w("TLog", "monitor " + module + "." + point + ": " + message);
        }
    };

    private TLogInitializer() {
    }

    public static TLogInitializer i() {
        return INSTANCE;
    }

    public static TLogInitializer a() {
        return INSTANCE;
    }

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    /** First step of set-up: context, global level, log-file name prefix, app key and version. */
    public void a(Context context, LogLevel level, String namePrefix, String appKey, String appVersion) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        TLogController.e().g(level);
        this.namePrefix = namePrefix;
        this.appKey = appKey;
        this.appVersion = appVersion;
    }

    public void x(Application application) {
        this.application = application;
        if (this.context == null) {
            this.context = application;
        }
    }

    public void B(String securityKey) {
        this.securityKey = securityKey;
    }

    public void C(String userNick) {
        this.userNick = userNick;
    }

    public void D(String utdid) {
        this.utdid = utdid;
    }

    /** Ends set-up. */
    public void u() {
        started = true;
        Log.i("TLog", "TLog ready: prefix=" + namePrefix + ", appKey=" + appKey + ", version=" + appVersion);
    }

    public void z(TLogUploader uploader) {
        this.uploader = uploader;
    }

    public void A(TLogMessage messageSender) {
        this.messageSender = messageSender;
    }

    /** Debug switch: when on, every level of every module is logged. */
    public void y(boolean debug) {
        this.debug = debug;
    }

    /** Debug switch, as y(boolean). */
    public void a(boolean debug) {
        this.debug = debug;
    }

    public Application e() {
        if (application != null) {
            return application;
        }
        return context instanceof Application ? (Application) context : null;
    }

    public Context j() {
        return context;
    }

    public Context getContext() {
        return context;
    }

    public TLogMonitor getMonitor() {
        return monitor;
    }
}
