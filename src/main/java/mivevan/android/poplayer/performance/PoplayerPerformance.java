/*
 * Holds, for each popup, a set of wall-clock marks, flags and a page spm. Each no-argument mark
 * method stores System.currentTimeMillis() in its field, and the matching getter returns it. A
 * value of 0 means the mark was never set. Each instance also owns a logger created on first use,
 * whose tag number comes from a counter shared by all instances.
 */
package mivevan.android.poplayer.performance;

import android.text.TextUtils;

import mivevan.android.getit.GetIt;
import mivevan.android.logger.AppLogger;

public class PoplayerPerformance {
    private long pageEnter;

    private String mode;

    private boolean urcHit;
    private long sendMtopTime;
    private long mtopCompleteTime;
    private long pushResourceStartTime;
    private long pushResourceCompleteTime;
    private long webviewLoadCompleteTime;
    private long pageLeaveTime;
    private boolean ssr;
    private boolean coldStart;
    private String spm;
    private long closePopTime;
    private AppLogger logger;
    private long openWebviewTime;

    /**
     * getLogger increments this counter under the class lock, so concurrent first calls on
     * different instances take different numbers.
     */
    public static int globalLogId = 1;


    /**
     * The first call creates the logger with the tag "POP" plus the counter: the first instance to
     * log gets POP1, the next POP2. Later calls return the same logger. The lock is held on the
     * class, not on the instance.
     */
    public AppLogger getLogger() {
        synchronized (PoplayerPerformance.class) {
            if (logger == null) {
                logger = GetIt.getService(AppLogger.Builder.class).create("poplayer", "POP" + globalLogId++);
            }
        }
        return logger;
    }

    public void closePop() {
        closePopTime = System.currentTimeMillis();
    }

    public long getClosePop() {
        return closePopTime;
    }

    public boolean isColdStart() {
        return coldStart;
    }

    public void setColdStart(boolean coldStart) {
        this.coldStart = coldStart;
    }

    public void openWebview() {
        this.openWebviewTime = System.currentTimeMillis();
    }

    public long getOpenWebview() {
        return this.openWebviewTime;
    }


    public void setSsr(boolean ssr) {
        this.ssr = ssr;
    }

    public boolean isSsr() {
        return this.ssr;
    }

    public String getSpm() {
        return spm;
    }

    /**
     * Keeps only the first two dot-separated segments: "a.b.c.d" is stored as "a.b". A value with
     * one segment, or a null or empty value, is stored unchanged.
     */
    public void setSpm(String spm) {
        if (!TextUtils.isEmpty(spm)) {
            String[] spls = spm.split("\\.");
            if (spls.length > 1) {
                spm = spls[0] + "." + spls[1];
            }
        }
        this.spm = spm;
    }

    public void pageLeave() {
        this.pageLeaveTime = System.currentTimeMillis();
    }

    public void webviewLoadComplete() {
        this.webviewLoadCompleteTime = System.currentTimeMillis();
    }

    public void pushResourceComplete() {
        this.pushResourceCompleteTime = System.currentTimeMillis();
    }

    public void pushResourceStart() {
        this.pushResourceStartTime = System.currentTimeMillis();
    }

    public void mtopComplete() {
        this.mtopCompleteTime = System.currentTimeMillis();
    }


    public void sendMtop() {
        this.sendMtopTime = System.currentTimeMillis();
    }


    public long getPageLeave() {
        return pageLeaveTime;
    }

    public long getWebviewLoadComplete() {
        return webviewLoadCompleteTime;
    }

    public long getPushResourceComplete() {
        return pushResourceCompleteTime;
    }

    public long getPushResourceStart() {
        return pushResourceStartTime;
    }

    public long getMtopComplete() {
        return mtopCompleteTime;
    }

    public long getSendMtop() {
        return sendMtopTime;
    }


    public void setUrcHit(boolean hit) {
        this.urcHit = hit;
    }

    public boolean isUrcHit() {
        return urcHit;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public long getPageEnter() {
        return pageEnter;
    }

    /**
     * Unlike the mark methods, this value is supplied by the caller, so its clock source is the
     * caller's choice.
     */
    public void setPageEnter(long pageEnter) {
        this.pageEnter = pageEnter;
    }
}
