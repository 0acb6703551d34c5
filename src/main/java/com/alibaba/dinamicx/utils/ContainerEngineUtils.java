/*
 * Copies each entry of the map reached through the given TangramEngine's MVHelper (b().b()) into
 * the same map of the ContainerEngine's inner engine. For each key its BaseCellBinderResolver does
 * not yet know, it also registers a new BaseCellBinder built from the key and the container's
 * MVHelper.
 */
package com.alibaba.dinamicx.utils;

import com.alibaba.dinamicx.container.ContainerEngine;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.tangram3.MVHelper;
import com.tmall.wireless.tangram3.TangramEngine;
import com.tmall.wireless.tangram3.dataparser.concrete.BaseCellBinder;
import com.tmall.wireless.tangram3.dataparser.concrete.BaseCellBinderResolver;

import java.util.Map;
import java.util.Set;

public class ContainerEngineUtils {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-762099695);
    }

    public static void syncCellBinders(TangramEngine tangramEngine, ContainerEngine containerEngine){
        IpChange ipChange = $ipChange;
        if(ipChange != null && ipChange instanceof IpChange){
            ipChange.ipc$dispatch("a.(Lcom/tmall/wireless/tangram3/TangramEngine;Lcom/alibaba/dinamicx/container/ContainerEngine;)V",new Object[]{tangramEngine,containerEngine});
            return;
        }
        // If either engine is missing, nothing changes.
        if(tangramEngine == null || containerEngine == null){
            return;
        }
        MVHelper tangramMVHelper = tangramEngine.a(MVHelper.class);
        MVHelper containerMVHelper = containerEngine.getTangramEngine().a(MVHelper.class);
        BaseCellBinderResolver baseCellBinderResolver = containerEngine.getTangramEngine().a(BaseCellBinderResolver.class);
        Map tangramBinderPool = tangramMVHelper.b().b();
        // An entry with the same key in the container's map is overwritten, so the source engine's
        // value wins on duplicates.
        for(String key : (Set<String>) tangramBinderPool.keySet()){
            ((Map) containerMVHelper.b().b()).put(key, tangramBinderPool.get(key));
            // Only unknown keys get a new BaseCellBinder, so registrations already in the resolver
            // are kept even though the map entry is replaced.
            if (!baseCellBinderResolver.a(key)) {
                baseCellBinderResolver.a(key, new BaseCellBinder(key, containerMVHelper));
            }
        }
    }
}
