/*
 * A response counts as timed out if it was built or marked that way. Otherwise the subclass's
 * isResultTimeout decides, so a result can also report a timeout from its own content.
 */
package com.pellalix.tools.requestqueue;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public abstract class TimeoutResponse implements Response {

    public static transient volatile IpChange $ipChange;
    private boolean isTimeout = false;

    static {
        ReportUtil.a(-437775983);
        ReportUtil.a(175837778);
    }

    public TimeoutResponse(final boolean isTimeout) {
        this.isTimeout = isTimeout;
    }

    public abstract boolean isResultTimeout();

    @Override
    public final boolean isTimeout() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("isTimeout.()Z", new Object[]{this});
        }
        // The flag wins. isResultTimeout is consulted only while the flag is false.
        if (!isTimeout) {
            return isResultTimeout();
        } else {
            return true;
        }
    }

    public void setTimeout(final boolean isTimeout) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setTimeout.(Z)V", new Object[]{this, new Boolean(isTimeout)});
            return;
        }
        this.isTimeout = isTimeout;
    }
}
