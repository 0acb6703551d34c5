/*
 * Keeps one shared set of keys that are flagged as high priority. Callers add a key with
 * setHighPriority, drop it with removeHighPriority and test it with isHighPriority, and each call
 * locks the same set. When $ipChange is set, each method instead passes its signature string and
 * arguments to ipc$dispatch and returns that result.
 */
package com.taobao.trip.common.cache.common;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 记录高优先级的key值
 */
public class HighPriorityMap<K> {
    public static transient volatile IpChange $ipChange;

    /**
     * Only touched inside blocks synchronized on this set, so concurrent adds, removes and lookups
     * never overlap. Adding a key twice keeps one entry, and removing an absent key changes
     * nothing.
     */
    private Set<K> highPriorityKeys;

    static {
        ReportUtil.a(-1074056468);
    }

    /**
     * Created when the class loads. getInstance hands out this raw-typed instance, so the key type
     * is not checked at compile time.
     */
    private static HighPriorityMap instance = new HighPriorityMap();

    private HighPriorityMap() {
        this.highPriorityKeys = new HashSet<>();
    }

    public static HighPriorityMap getInstance() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? instance : (HighPriorityMap) ipChange.ipc$dispatch("getInstance.()Lcom/taobao/trip/common/cache/common/HighPriorityMap;", new Object[0]);
    }

    public void setHighPriority(K k) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            synchronized (this.highPriorityKeys) {
                this.highPriorityKeys.add(k);
            }
            return;
        }
        ipChange.ipc$dispatch("setHighPriority.(Ljava/lang/Object;)V", new Object[]{this, k});
    }

    public void removeHighPriority(K k) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            synchronized (this.highPriorityKeys) {
                this.highPriorityKeys.remove(k);
            }
            return;
        }
        ipChange.ipc$dispatch("removeHighPriority.(Ljava/lang/Object;)V", new Object[]{this, k});
    }

    public boolean isHighPriority(K k) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            boolean highPriority;
            synchronized (this.highPriorityKeys) {
                highPriority = this.highPriorityKeys.contains(k);
            }
            return highPriority;
        }
        return ((Boolean) ipChange.ipc$dispatch("isHighPriority.(Ljava/lang/Object;)Z", new Object[]{this, k})).booleanValue();
    }
}
