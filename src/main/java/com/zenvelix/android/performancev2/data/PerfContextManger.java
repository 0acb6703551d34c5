/*
 * Keeps a process-wide map from cache key to PerfContext, so every call with the same cache key
 * shares one context object. createContext gets or creates the entry and overwrites its biz and
 * option only with non-null values. onCacheRemoved and clear drop entries, and each method
 * forwards to $ipChange instead when that hook is set.
 */
package com.zenvelix.android.performancev2.data;

import com.android.alibaba.ip.runtime.IpChange;
import com.zenvelix.android.performancev2.config.Option;
import com.zenvelix.android.performancev2.data.vo.PerfContext;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Set;

public class PerfContextManger {
    public transient static volatile IpChange $ipChange;
    /**
     * Public and static, so code elsewhere can read or change it directly without going through
     * these methods.
     */
    public static HashMap<String, PerfContext> mContextMap;

    static {
        ReportUtil.a(-1360242551);
        mContextMap = new HashMap<>();
    }

    public static void onCacheRemoved(String cacheKey) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("onCacheRemoved.(Ljava/lang/String;)V", new Object[]{cacheKey});
            return;
        }
        // Removing a key that is not present leaves the map unchanged.
        mContextMap.remove(cacheKey);
    }

    public static Set<String> getKeySet() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Set) change.ipc$dispatch("getKeySet.()Ljava/util/Set;", new Object[0]);
        }
        // Returns the map's live key view: later removals show up in it, and removing a key from
        // the set removes it from the map.
        return mContextMap.keySet();
    }

    public static void clear() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("clear.()V", new Object[0]);
            return;
        }
        mContextMap.clear();
    }

    public static PerfContext createContext(String cacheKey, String biz, Option option) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (PerfContext) change.ipc$dispatch("createContext.(Ljava/lang/String;Ljava/lang/String;Lcom/zenvelix/android/performancev2/config/Option;)Lcom/zenvelix/android/performancev2/data/vo/PerfContext;",
                    new Object[]{cacheKey, biz, option});
        }
        // Example: createContext(k, "a", null) and then createContext(k, null, opt) return the
        // same object with biz a and option opt, because null arguments leave earlier values in
        // place.
        PerfContext context = mContextMap.get(cacheKey);
        if (context == null) {
            context = new PerfContext(cacheKey);
            mContextMap.put(cacheKey, context);
        }
        if (biz != null) {
            context.setBiz(biz);
        }

        if (option != null) {
            context.setOption(option);
        }
        return context;
    }
}
