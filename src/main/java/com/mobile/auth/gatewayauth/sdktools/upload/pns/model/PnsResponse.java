/*
 * Mutable top-level holder for a request id string and a PnsResult, which in turn nests a
 * PnsModule. Its getters and setters follow the same pattern as the other holders: a set $ipChange
 * takes over the call, and otherwise the field is read or written inside a catch that sends any
 * Throwable to ErrorHandler. Nothing is validated, so requestId and result may be null or empty.
 */
package com.mobile.auth.gatewayauth.sdktools.upload.pns.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.mobile.auth.gatewayauth.ErrorHandler;
import com.pellalix.tools.jsoner.JsonerTag;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class PnsResponse {
    // Hot-patch hook; when set, calls are forwarded to the patch
    public static transient volatile IpChange $ipChange;

    /**
     * The annotation gives the key request_id, which differs from the field name requestId.
     */
    @JsonerTag(keyName = "request_id")
    private String requestId;

    @JsonerTag(keyName = "result")
    private PnsResult result;

    static {
        ReportUtil.a(-853198965);
    }

    public String getRequestId() {
        IpChange change = $ipChange;
        if (change != null) {
            // Only this is passed because the getter has no parameters; the patch must return a
            // String or the cast throws.
            return (String) change.ipc$dispatch("getRequestId.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return requestId;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
                // A null here cannot be told apart from a requestId that was never set.
                return null;
            } catch (Throwable e2) {
                ErrorHandler.handleException(e2);
                return null;
            }
        }
    }

    public PnsResult getResult() {
        IpChange change = $ipChange;
        if (change != null) {
            return (PnsResult) change.ipc$dispatch("getResult.()Lcom/mobile/auth/gatewayauth/sdktools/upload/pns/model/PnsResult;",
                    new Object[]{this});
        }
        try {
            return result;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
                return null;
            } catch (Throwable e2) {
                ErrorHandler.handleException(e2);
                return null;
            }
        }
    }

    public void setRequestId(String requestId) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("setRequestId.(Ljava/lang/String;)V", new Object[]{this, requestId});
            // The assignment below is skipped whenever a patch handles the call.
            return;
        }
        try {
            this.requestId = requestId;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e2) {
                ErrorHandler.handleException(e2);
            }
        }
    }

    public void setResult(PnsResult pnsResult) {
        IpChange change = $ipChange;
        if (change != null) {
            // The patch receives this and the new result; the field keeps its old value unless the
            // patch writes it.
            change.ipc$dispatch("setResult.(Lcom/mobile/auth/gatewayauth/sdktools/upload/pns/model/PnsResult;)V",
                    new Object[]{this, pnsResult});
            return;
        }
        try {
            result = pnsResult;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e2) {
                ErrorHandler.handleException(e2);
            }
        }
    }
}
