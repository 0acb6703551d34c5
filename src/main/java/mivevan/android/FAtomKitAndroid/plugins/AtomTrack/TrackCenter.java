/*
 * Keeps one shared list of Receivers and delivers messages to them by action string. Callers
 * register a receiver once and unregister it when done. dispatch calls onReceive on each
 * registered receiver whose action equals the given action. The single instance lives in Holder
 * and is created when Holder is first loaded, so every caller of getInstance shares the same list.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomTrack;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.listener.Receiver;

import java.util.Iterator;
import java.util.Vector;

public class TrackCenter {
    /**
     * When this field holds an IpChange, each method forwards its arguments to ipc$dispatch and
     * skips its own body; while it is null, the local code runs.
     */
    public transient static volatile IpChange $ipChange;
    /**
     * A Vector makes each add, remove and contains call synchronized. Dispatch iterates over a copy
     * taken under that locking.
     */
    private final Vector<Receiver> receivers = new Vector();

    static {
        ReportUtil.a(-437804048);
    }

    /**
     * Holder's static initializer runs once under JVM class-loading rules, so concurrent first
     * calls still get the same object.
     */
    public static TrackCenter getInstance() {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (TrackCenter) $ipChange.ipc$dispatch("a.()Lfliggyx/android/FAtomKitAndroid/plugins/AtomTrack/TrackCenter;", new Object[0]);
        } else {
            return Holder.getInstance();
        }
    }

    /**
     * A null receiver is ignored, and registering the same receiver again keeps a single entry,
     * since contains compares with equals.
     */
    public void register(Receiver receiver) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomTrack/listener/Receiver;)V", new Object[]{this, receiver});
        } else if (receiver != null) {
            if (!this.receivers.contains(receiver)) {
                this.receivers.add(receiver);
            }

        }
    }

    /**
     * Removes the first equal entry; a receiver that was never registered leaves the list
     * unchanged.
     */
    public void unregister(Receiver receiver) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("b.(Lfliggyx/android/FAtomKitAndroid/plugins/AtomTrack/listener/Receiver;)V", new Object[]{this, receiver});
        } else if (receiver != null) {
            this.receivers.remove(receiver);
        }
    }

    /**
     * Does nothing when action is null or empty or when no receiver is registered; matching uses
     * TextUtils.equals, so a receiver registered as "track_send_msg" gets
     * dispatch("track_send_msg", bean) and no other action.
     */
    public void dispatch(String action, Object msg) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/Object;)V", new Object[]{this, action, msg});
        } else {
            try {
                if (!TextUtils.isEmpty(action) && !this.receivers.isEmpty()) {
                    // Iterating a copy lets a receiver register or unregister during onReceive
                    // without a ConcurrentModificationException.
                    Iterator iterator = new Vector<Receiver>(this.receivers).iterator();

                    while (iterator.hasNext()) {
                        Receiver receiver = (Receiver) iterator.next();
                        if (TextUtils.equals(receiver.action, action)) {
                            receiver.onReceive(msg);
                        }
                    }
                }
            } catch (Exception e) {
                // An exception from one receiver ends the loop, so receivers later in the list
                // miss that message, and the caller sees no exception.
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the single TrackCenter, built in its static initializer.
     */
    public static final class Holder {
        public transient static volatile IpChange $ipChange;
        private static final TrackCenter INSTANCE;

        static {
            ReportUtil.a(-1401873152);
            INSTANCE = new TrackCenter();
        }

        private Holder() {
        }

        public static TrackCenter getInstance() {
            if ($ipChange != null && $ipChange instanceof IpChange) {
                return (TrackCenter) $ipChange.ipc$dispatch("a.()Lfliggyx/android/FAtomKitAndroid/plugins/AtomTrack/TrackCenter;", new Object[0]);
            } else {
                return INSTANCE;
            }
        }
    }
}
