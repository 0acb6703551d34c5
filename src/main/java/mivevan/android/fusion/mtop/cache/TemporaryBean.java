/*
 * Holds an ordered, serializable list of keyed byte payloads with timestamps, bounded by
 * countLimit. putData first removes any entry with the same key, then drops the front entry when
 * the list is at the limit, then appends, so the newest entry is always last. Each replacement or
 * eviction is reported through TrackCacheUtils. timeLimit is only stored here.
 */
package mivevan.android.fusion.mtop.cache;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TemporaryBean implements Serializable {
    public static transient volatile IpChange $ipChange;
    /**
     * With the default of 1, a put with a new key evicts the single existing entry.
     */
    public int countLimit = 1;
    public List<SubTemporary> list;
    public int timeLimit = -1;

    static {
        ReportUtil.a(-1383485237);
        ReportUtil.a(1028243835);
    }

    public void putData(String key, byte[] data, long timestamp) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("putData.(Ljava/lang/String;[BJ)V", new Object[]{this, key, data, Long.valueOf(timestamp)});
            return;
        }
        SubTemporary subTemporary = new SubTemporary();
        subTemporary.key = key;
        subTemporary.data = data;
        subTemporary.timestamp = timestamp;
        if (this.list == null) {
            this.list = new ArrayList();
        }
        int i = 0;
        // Stays -1 when no entry matches; TextUtils.equals also matches two null keys.
        int index = -1;
        while (true) {
            if (i >= this.list.size()) {
                break;
            }
            SubTemporary existing = this.list.get(i);
            if (existing != null && TextUtils.equals(existing.key, key)) {
                index = i;
                break;
            }
            i++;
        }
        // Removing the old entry before the limit check moves the key to the end without evicting
        // anything else; with countLimit 2 and keys [a, b], putting a gives [b, a].
        if (index != -1 && this.list.size() > index) {
            this.list.remove(index);
            TrackCacheUtils.trackMtopEvent("offline_update_cache", true, key);
        }
        // drop the oldest entry once the count limit is reached
        if (this.list.size() == this.countLimit && this.list.size() > 0) {
            this.list.remove(0);
            TrackCacheUtils.trackMtopEvent("offline_cache_control", true, key);
        }
        // Appending last keeps index 0 as the oldest entry; with countLimit 2 and [a, b], putting
        // c yields [b, c].
        this.list.add(subTemporary);
    }

    public static class SubTemporary {
        public static transient volatile IpChange $ipChange;
        public byte[] data;
        public String key;
        public long timestamp;

        static {
            ReportUtil.a(1979602762);
        }
    }
}
