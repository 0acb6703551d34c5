// Replacement for the downloader SDK's default priority hook: a request keeps its own priority.
package com.taobao.downloader.adapter;

import com.taobao.downloader.adpater.BizPriManager;
import com.taobao.downloader.request.Param;

public class PriorityManager implements BizPriManager {
    @Override
    public int getPriBy(Param param) {
        return param.priority;
    }
}
