package com.zenvelix.android.performance.data;

import com.zenvelix.android.performance.data.vo.PerfContext;
import com.zenvelix.android.performance.v2.config.Option;

/**
 * Makes the context of a target (an id or url) within a biz and type.
 */
public class PerfContextManger {

    public PerfContext createContext(String target, String type, String biz, Option option) {
        PerfContext context = new PerfContext(target);
        context.setBiz(biz);
        context.setType(type);
        context.setOption(type, option);
        return context;
    }
}
