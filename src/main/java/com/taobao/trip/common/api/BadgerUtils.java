/*
 * Lazily created singleton whose methods for setting and removing a badge have bodies only on the
 * $ipChange forwarding path; with no IpChange set, both return without effect. It also exposes two
 * suffix constants for callers and holds a fixed tag string.
 */
package com.taobao.trip.common.api;

import android.app.Notification;
import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class BadgerUtils
{
    public static final String BADGER_BY_MESSAGE_BOX = "_from_massage";
    public static final String BADGER_BY_PUSH = "_from_push";
    public static transient volatile IpChange $ipChange;
    /**
     * Written only inside the synchronized getInstance.
     */
    private static volatile BadgerUtils instance;
    private final String tag;
    
    static {
        ReportUtil.reportClassLoad(-1567572192);
    }
    
    private BadgerUtils() {
        this.tag = "trip_badger";
    }
    
    /**
     * Synchronized on the class, so concurrent first calls still create exactly one instance; the
     * check-then-create below relies on that lock.
     */
    public static synchronized BadgerUtils getInstance() {
        final IpChange $ipChange = BadgerUtils.$ipChange;
        BadgerUtils instance;
        if ($ipChange instanceof IpChange) {
            instance = (BadgerUtils)$ipChange.ipc$dispatch("getInstance.()Lcom/taobao/trip/common/api/BadgerUtils;", new Object[0]);
        }
        else {
            if (BadgerUtils.instance == null) {
                BadgerUtils.instance = new BadgerUtils();
            }
            instance = BadgerUtils.instance;
        }
        return instance;
    }
    
    // Does nothing unless a hot patch is installed.
    public void setBadger(final Context context, final Notification notification, final String s) {
        final IpChange $ipChange = BadgerUtils.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setBadger.(Landroid/content/Context;Landroid/app/Notification;Ljava/lang/String;)V", new Object[] { this, context, notification, s });
        }
    }
    
    // Does nothing unless a hot patch is installed.
    public void removeBadger(final Context context) {
        final IpChange $ipChange = BadgerUtils.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("removeBadger.(Landroid/content/Context;)V", new Object[] { this, context });
        }
    }
}
