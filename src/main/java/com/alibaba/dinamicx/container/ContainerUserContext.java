/*
 * Gives the DinamicX render service a user context holding the ContainerEngine it was created for
 * in createRenderService.
 */
package com.alibaba.dinamicx.container;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.dinamicx.DXUserContext;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ContainerUserContext extends DXUserContext {
    public static transient volatile IpChange $ipChange;

    private ContainerEngine engine;

    static {
        ReportUtil.a(-908698730);
    }

    public ContainerUserContext(ContainerEngine engine) {
        this.engine = engine;
    }
}
