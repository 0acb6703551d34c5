/*
 * Creates two started background threads, named BlockCanary-loop and BlockCanary-writer, when the
 * class is first initialized, and binds a Handler to each thread's looper; the class itself cannot
 * be instantiated.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomPerformance.util;

import android.os.Handler;
import android.os.HandlerThread;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public final class HandlerThreadFactory {
    public static transient volatile IpChange $ipChange;
    private static HandlerThreadWrapper loopThread;
    private static HandlerThreadWrapper writerThread;

    public static class HandlerThreadWrapper {
        public static transient volatile IpChange $ipChange;
        private Handler handler = null;

        static {
            ReportUtil.trackClass(-834101621);
        }

        /**
         * start() must come before getLooper(), which returns null for a thread that has not
         * started and otherwise waits until the looper exists.
         */
        public HandlerThreadWrapper(String name) {
            HandlerThread handlerThread = new HandlerThread("BlockCanary-" + name);
            handlerThread.start();
            this.handler = new Handler(handlerThread.getLooper());
        }
    }

    private HandlerThreadFactory() {
        throw new InstantiationError("Must not instantiate this class");
    }

    static {
        ReportUtil.trackClass(1040748216);
        loopThread = new HandlerThreadWrapper("loop");
        writerThread = new HandlerThreadWrapper("writer");
    }
}
