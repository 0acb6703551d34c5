/*
 * Abstract base whose subclasses must supply an int from d(); it holds no instance state of its
 * own.
 */
package com.heytap.msp.push.mode;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class BaseMode {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-461922422);
    }

    public BaseMode() {
    }

    public abstract int d();
}
