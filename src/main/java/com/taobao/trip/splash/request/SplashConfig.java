/*
 * Holds two splash video settings, a maximum video time and a network mode, as a serializable
 * value object. Each method first checks the static $ipChange hook; when it is set, the call goes
 * through ipc$dispatch with a signature string, the receiver and the arguments, and the local body
 * is skipped.
 */
package com.taobao.trip.splash.request;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class SplashConfig implements Serializable {
    public static transient volatile IpChange $ipChange;

    public static final int ALL_NET = 1;
    /**
     * These are the intended values of videoNet; the field's default of 0 equals ONLY_WIFY.
     */
    public static final int ONLY_WIFY = 0;
    private static final int DEFAULT_VIDEO_TIME = 15;
    /**
     * Zero means unset; the getter then substitutes DEFAULT_VIDEO_TIME.
     */
    private int maxVideoTime = 0;
    private int videoNet = 0;

    static {
        ReportUtil.a(-456278502);
        ReportUtil.a(1028243835);
    }

    public int getMaxVideoTime() {
        if (SplashConfig.$ipChange != null && (SplashConfig.$ipChange instanceof IpChange)) {
            return ((Number) SplashConfig.$ipChange.ipc$dispatch("getMaxVideoTime.()I", new Object[]{this})).intValue();
        }
        // Zero or negative gives 15, and positive values are capped at 20, so 30 gives 20 and 8
        // gives 8.
        if (this.maxVideoTime <= 0) {
            return DEFAULT_VIDEO_TIME;
        }
        return Math.min(this.maxVideoTime, 20);
    }

    public void setMaxVideoTime(int maxVideoTime) {
        if (SplashConfig.$ipChange != null && (SplashConfig.$ipChange instanceof IpChange)) {
            SplashConfig.$ipChange.ipc$dispatch("setMaxVideoTime.(I)V", new Object[]{this, new Integer(maxVideoTime)});
        } else {
            this.maxVideoTime = maxVideoTime;
        }
    }

    public int getVideoNet() {
        if (SplashConfig.$ipChange != null && (SplashConfig.$ipChange instanceof IpChange)) {
            return ((Number) SplashConfig.$ipChange.ipc$dispatch("getVideoNet.()I", new Object[]{this})).intValue();
        }
        return videoNet;
    }

    public void setVideoNet(int videoNet) {
        if (SplashConfig.$ipChange != null && (SplashConfig.$ipChange instanceof IpChange)) {
            SplashConfig.$ipChange.ipc$dispatch("setVideoNet.(I)V", new Object[]{this, new Integer(videoNet)});
        } else {
            // No check against ALL_NET or ONLY_WIFY; any int is stored.
            this.videoNet = videoNet;
        }
    }

    @Override
    public String toString() {
        // Only maxVideoTime appears in the text; videoNet is left out.
        return (SplashConfig.$ipChange == null || !(SplashConfig.$ipChange instanceof IpChange)) ? "SplashConfig{maxVideoTime=" + this.maxVideoTime + '}' : (String) SplashConfig.$ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
    }
}
