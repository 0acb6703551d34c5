// DinamicX rendering engine stand-in: a pool of ready template views, kept per template and pool name.
package com.taobao.android.dinamicx.asyncrender;

import android.content.Context;

import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.HashMap;
import java.util.Map;

public class DXViewPoolManager {
    private static final DXViewPoolManager INSTANCE = new DXViewPoolManager();
    private final Map<String, Map<DXTemplateItem, DXRootView>> pools = new HashMap<>();

    public static DXViewPoolManager getInstance() {
        return INSTANCE;
    }

    public synchronized void cacheV3View(DXRootView view, DXTemplateItem item, String poolName) {
        Map<DXTemplateItem, DXRootView> pool = pools.get(poolName);
        if (pool == null) {
            pool = new HashMap<>();
            pools.put(poolName, pool);
        }
        pool.put(item, view);
    }

    /**
     * Takes the pooled view out of the pool, or returns null when there is none.
     */
    public synchronized DXRootView obtainV3View(Context context, DXTemplateItem item, String poolName) {
        Map<DXTemplateItem, DXRootView> pool = pools.get(poolName);
        if (pool == null) {
            return null;
        }
        DXRootView view = pool.remove(item);
        if (view != null && view.getContext() instanceof ViewContext) {
            ((ViewContext) view.getContext()).setCurrentContext(context);
        }
        return view;
    }

    public synchronized void clearV3Cache(String poolName) {
        pools.remove(poolName);
    }
}
