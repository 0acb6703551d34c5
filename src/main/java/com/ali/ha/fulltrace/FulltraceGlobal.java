/*
 * Singleton that, on the first getInstance call, starts two background HandlerThreads, one for
 * dumping and one for uploading, each with its own Handler so work posted to one never waits
 * behind the other's queue.
 */
package com.ali.ha.fulltrace;

import android.os.Handler;
import android.os.HandlerThread;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * Fulltrace global facility
 */
public class FulltraceGlobal {
    private final Handler dumpHandler;
    private final Handler uploadHandler;

    static {
        ReportUtil.a(1821722441);
    }

    private static class Holder {
        static final FulltraceGlobal instance;

        static {
            ReportUtil.a(905884551);
            instance = new FulltraceGlobal();
        }
    }

    public static FulltraceGlobal getInstance() {
        return Holder.instance;
    }

    private FulltraceGlobal() {
        HandlerThread handlerThread = new HandlerThread("APM-FulltraceDump");
        handlerThread.start();
        dumpHandler = new Handler(handlerThread.getLooper());
        handlerThread = new HandlerThread("APM-FulltraceUpload");
        handlerThread.start();
        uploadHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Only the upload Handler is exposed; nothing here stops either thread, so both keep running
     * for the life of the process.
     */
    public Handler getUploadHandler() {
        return uploadHandler;
    }
}
