/*
 * Holds the entries stored under one memory-cache key as a list in insertion order, oldest first,
 * bounded by countLimit; timeLimit travels with them for expiry checks.
 */
package com.taobao.trip.common.network.netcache;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TemporaryBean implements Serializable {
    public static transient volatile IpChange $ipChange;
    public int countLimit = 1;
    public List<SubTemporary> list;
    public int timeLimit = -1;

    static {
        ReportUtil.a(481747621);
        ReportUtil.a(1028243835);
    }

    public TemporaryBean() {
    }

    /**
     * Replaces any entry with the same key, trims the oldest entry if the list is full, then
     * appends, so the newest entry is always last. Example with countLimit 2: putting A, B, C
     * leaves [B, C]; putting B again removes B and, with one entry left, appends it to give [C,
     * B].
     */
    public void putData(String key, byte[] object, long cacheTime) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("putData.(Ljava/lang/String;[BJ)V", new Object[]{this, key, object, new Long(cacheTime)});
            return;
        }
        SubTemporary subTemporary = new SubTemporary();
        subTemporary.key = key;
        subTemporary.object = object;
        subTemporary.cacheTime = cacheTime;
        if (this.list == null) {
            this.list = new ArrayList();
        }
        int i = 0;
        while (true) {
            if (i >= this.list.size()) {
                i = -1;
                break;
            }
            SubTemporary existing = this.list.get(i);
            if (existing != null && TextUtils.equals(existing.key, key)) {
                break;
            }
            i++;
        }
        if (i != -1) {
            this.list.remove(i);
            TrackCacheUtils.track(TrackCacheUtils.OFFLINE_UPDATE_CACHE, true, key);
        }
        // Drop the oldest entry once the count limit is reached.
        if (this.list.size() == this.countLimit) {
            this.list.remove(0);
            TrackCacheUtils.track(TrackCacheUtils.OFFLINE_CACHE_CONTROL, true, key);
        }
        this.list.add(subTemporary);
    }

    public static class SubTemporary {
        public static transient volatile IpChange $ipChange;
        public long cacheTime;
        public String key;
        public byte[] object;

        static {
            ReportUtil.a(-1570342992);
        }

        public SubTemporary() {
        }
    }
}
