/*
 * Process-wide singleton holding the first supplied Context, an initialized flag and a clock
 * offset. getContext returns null until setContext has accepted a context, so setContext must run
 * first. setTimeOffset records how far a reference time is from the local clock, and
 * getCurrentTime and getCurrentTimeString report the adjusted time. Every method first checks the
 * static $ipChange field; when it is set, the call goes to its ipc$dispatch and that result
 * replaces the local body. markInitialized and setContext are synchronized, while timeOffset is
 * read and written without locking.
 */
package com.ta.audid;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.ta.audid.utils.UtdidLogger;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class Variables {
    public static transient volatile IpChange $ipChange;
    /**
     * Created eagerly in the static initializer, so getInstance never returns null on the local
     * path.
     */
    private static final Variables INSTANCE;

    static {
        ReportUtil.a(-111270977);
        INSTANCE = new Variables();
    }

    private Variables() {
    }

    public static Variables getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Variables) ipChange.ipc$dispatch("a.()Lcom/ta/audid/Variables;", new Object[0]);
        }
        return INSTANCE;
    }

    private Context context = null;
    /**
     * Volatile so a write made inside the synchronized markInitialized is visible to readers that
     * take no lock.
     */
    private volatile boolean initialized = false;
    /**
     * Milliseconds added to System.currentTimeMillis; it is zero until setTimeOffset runs, so
     * getCurrentTime is then the plain local clock.
     */
    private long timeOffset = 0;

    public synchronized void markInitialized() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
            return;
        }
        // Only flips false to true, so repeated calls leave the flag set.
        if (!this.initialized) {
            this.initialized = true;
        }
    }

    // Only the first non-null context is kept, preferring its application context.
    public synchronized void setContext(Context newContext) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{this, newContext});
            return;
        }
        // Once a context is held, later calls are ignored even when they pass a different context.
        if (this.context == null) {
            if (newContext == null) {
                return;
            }
            // Keeping the application context rather than, say, an Activity avoids holding a
            // short-lived component for the life of the singleton.
            if (newContext.getApplicationContext() != null) {
                this.context = newContext.getApplicationContext();
                return;
            }
            // Falls back to the passed context itself when it reports no application context.
            this.context = newContext;
        }
    }

    public void setLogEnabled(boolean enabled) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Z)V", new Object[]{this, new Boolean(enabled)});
        } else {
            // The flag lives in UtdidLogger and is not stored here.
            UtdidLogger.setDebug(enabled);
        }
    }

    public Context getContext() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Context) ipChange.ipc$dispatch("c.()Landroid/content/Context;", new Object[]{this});
        }
        return this.context;
    }

    // Stores the difference between the given time and the local clock.
    public void setTimeOffset(long time) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(J)V", new Object[]{this, new Long(time)});
        } else {
            // Example: a time of 1,000,500 with a local clock of 1,000,000 gives an offset of 500.
            // The offset is fixed at this moment, so later local clock jumps shift getCurrentTime
            // as well.
            this.timeOffset = time - System.currentTimeMillis();
        }
    }

    public long getCurrentTime() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Number) ipChange.ipc$dispatch("d.()J", new Object[]{this})).longValue();
        }
        // With an offset of 500 and a local clock of 2,000,000, this returns 2,000,500.
        return System.currentTimeMillis() + this.timeOffset;
    }

    public String getCurrentTimeString() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("e.()Ljava/lang/String;", new Object[]{this});
        }
        // Gives decimal milliseconds as text, so 2000500 becomes "2000500".
        return "" + getCurrentTime();
    }
}
