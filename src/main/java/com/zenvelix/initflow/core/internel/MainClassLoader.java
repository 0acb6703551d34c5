/*
 * Class loader for init work that adds no behavior; loadWorkClass only delegates to the
 * InitWorkClassLoader implementation.
 */
package com.zenvelix.initflow.core.internel;

import com.zenvelix.initflow.api.InitWorkInfo;
import com.zenvelix.initflow.core.InitWorkClassLoader;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class MainClassLoader extends InitWorkClassLoader {
    static {
        ReportUtil.a(-224353946);
    }

    @Override
    public Class loadWorkClass(InitWorkInfo info) {
        return super.loadWorkClass(info);
    }
}
