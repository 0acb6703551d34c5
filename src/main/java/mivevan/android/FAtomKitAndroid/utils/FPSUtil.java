/*
 * Measures the display frame rate on the main thread. start posts a Choreographer frame callback
 * through a main-looper handler. On each frame the callback turns the time since the previous
 * frame into a frames-per-second value. It writes that value to the shared fps field and also
 * sends it as message 1 to the handler, which writes it again through setFps if the owning FPSUtil
 * is still reachable. getFps reads the latest value, which stays at 60 until two frames have been
 * seen. Each method first checks $ipChange; when it is set, the call goes to ipc$dispatch and the
 * method's own body is skipped.
 */
package mivevan.android.FAtomKitAndroid.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Choreographer;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.ref.SoftReference;
import java.util.Date;

public class FPSUtil {
 public static transient volatile IpChange $ipChange;
    private Choreographer.FrameCallback frameCallback;
    private long frameCount = 0;
    private long lastFrameTime = 0;
    /**
     * Default until the first measured frame. Both doFrame and the handler overwrite it, and both
     * run on the main thread.
     */
    private double fps = 60;
    private FPSHandler handler;

    static {
        ReportUtil.a(-466700031);
    }

    public void start() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        try {
            // An inner, non-static class, because the callback reads and writes this FPSUtil's
            // fields.
            frameCallback = new MonitorFrameCallback();
            handler = new FPSHandler(this);
            if (handler != null) {
                // Choreographer.getInstance returns the instance for the calling thread's looper.
                // Posting through the main-looper handler means the callback is registered on the
                // main thread even when start is called from another thread.
                handler.post(new Runnable() {
                                 public static transient volatile IpChange $ipChange;

                                 @Override
                                 public void run() {
                                     IpChange ipChange = $ipChange;
                                     if (ipChange instanceof IpChange) {
                                         ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                     } else {
                                         Choreographer.getInstance().postFrameCallback(frameCallback);
                                     }
                                 }
                             }
                );
            }
        } catch (Exception e) {
        }
    }

    public void setFps(Object o) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/Object;)V", new Object[]{this, o});
        } else {
            // Expects a boxed Double, as doFrame sends. Any other type throws ClassCastException.
            fps = (Double) o;
        }
    }

    public double getFps() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? ((Number) ipChange.ipc$dispatch("b.()D", new Object[]{this})).doubleValue() : fps;
    }

    public class MonitorFrameCallback implements Choreographer.FrameCallback {
  public static transient volatile IpChange $ipChange;

        static {
            ReportUtil.a(-976076421);
            ReportUtil.a(-569788179);
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("doFrame.(J)V", new Object[]{this, new Long(frameTimeNanos)});
                return;
            }
            frameCount++;
            try {
                new Date(frameTimeNanos);
                new Date(lastFrameTime);
                long gap = frameTimeNanos - lastFrameTime;
                // The first frame only records its timestamp, because lastFrameTime is still 0 and
                // there is no gap to measure yet.
                boolean measured = lastFrameTime != 0;
                lastFrameTime = frameTimeNanos;
                if (measured) {
                    // Timestamps are in nanoseconds. A gap of 16,666,667 ns gives 1e9 / 16,666,667
                    // ≈ 60.0 fps, and a gap of 33,333,333 ns gives ≈ 30.0.
                    fps = 1000 * 1000 * 1000.0 / gap;

                    // what = 1 is the only code handleMessage acts on.
                    Message msg = handler.obtainMessage(1);
                    msg.obj = fps;
                    handler.sendMessage(msg);
                }
                // A frame callback fires once, so it re-registers itself to keep measuring every
                // following frame. An exception thrown before this line goes to the catch, and
                // measuring stops.
                Choreographer.getInstance().postFrameCallback(this);
            } catch (Exception e) {
                Log.w("App FPS状态", e);
            }


        }
    }

    public static class FPSHandler extends Handler {
 public static transient volatile IpChange $ipChange;

        /**
         * A soft reference lets the FPSUtil be reclaimed while messages are still queued.
         * handleMessage then drops those messages.
         */
        private SoftReference<FPSUtil> owner;

        static {
            ReportUtil.a(124488132);
        }

        public FPSHandler(FPSUtil monitor) {
            // Bound to the main looper whatever thread constructs it.
            super(Looper.getMainLooper());
            owner = new SoftReference<FPSUtil>(monitor);

        }

        @Override
        public void handleMessage(Message msg) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("handleMessage.(Landroid/os/Message;)V", new Object[]{this, msg});
                return;
            }
            FPSUtil monitor = owner.get();
            if (monitor == null) {
                return;
            }
            if (msg.what == 1) {
                monitor.setFps(msg.obj);
            }
        }

        /**
         * Always ends by throwing InstantReloadException, naming the requested method and its hash
         * code. rethrow passes it on unchecked.
         */
        public static Object ipc$super(FPSHandler handler, String methodName, Object... args) {
            try {
                methodName.hashCode();
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        methodName, Integer.valueOf(methodName.hashCode()), "mivevan/android/FAtomKitAndroid/utils/FPSUtil$FPSHandler"));
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Rethrows any throwable without declaring it as checked
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
