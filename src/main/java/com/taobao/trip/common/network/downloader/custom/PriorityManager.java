/*
 * Supplies download priorities per business id from a map that callers fill through `setPriority`.
 * The default is 10 when the param is null, its `bizId` is empty, or the id has no entry.
 */
package com.taobao.trip.common.network.downloader.custom;

import android.text.TextUtils;

import com.taobao.downloader.adpater.BizPriManager;
import com.taobao.downloader.request.Param;

import java.util.HashMap;
import java.util.Map;

/**
 * 不同的业务有不同的下载的优先级
 */

public class PriorityManager implements BizPriManager {

    public Map<String, Integer> bizPriMap = new HashMap<String, Integer>();

    @Override
    public int getPriBy(Param param) {
        return param == null || TextUtils.isEmpty(param.bizId) ? 10 : getPriority(param.bizId);
    }

    public void setPriority(String bizId, int priority) {
        // A second call for the same `bizId` replaces the earlier priority.
        bizPriMap.put(bizId, priority);
    }

    public int getPriority(String bizId) {
        Integer pri = bizPriMap.get(bizId);

        return pri == null ? 10 : pri;
    }

}
