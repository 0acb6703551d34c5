/*
 * Mutable holder pairing a PnsLimitedInfo with a PnsUploadLog; PnsResult holds one as its module.
 * Every accessor first checks the static $ipChange and, when it is set, hands the call to it
 * instead of touching the field. Otherwise the accessor reads or writes the field and routes any
 * Throwable to ErrorHandler. Both fields are null until their setter runs.
 */
package com.mobile.auth.gatewayauth.sdktools.upload.pns.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.mobile.auth.gatewayauth.ErrorHandler;
import com.pellalix.tools.jsoner.JsonerTag;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class PnsModule {
    // Hot-patch hook; when set, calls are forwarded to the patch
    public static transient volatile IpChange $ipChange;

    /**
     * The annotation gives the key limited_info, which differs from the field name limitedInfo.
     */
    @JsonerTag(keyName = "limited_info")
    private PnsLimitedInfo limitedInfo;

    @JsonerTag(keyName = "upload_log")
    private PnsUploadLog uploadLog;

    static {
        ReportUtil.a(1822299190);
    }

    public PnsLimitedInfo getLimitedInfo() {
        // The volatile hook is read once into a local, so another thread clearing it between the
        // check and the dispatch cannot cause a NullPointerException.
        IpChange change = $ipChange;
        if (change != null) {
            // The key is the method name plus its JVM type descriptor, with this first in the
            // arguments; the result is cast, so a patch that returns another type throws
            // ClassCastException.
            return (PnsLimitedInfo) change.ipc$dispatch("getLimitedInfo.()Lcom/mobile/auth/gatewayauth/sdktools/upload/pns/model/PnsLimitedInfo;",
                    new Object[]{this});
        }
        try {
            return limitedInfo;
        } catch (Throwable e) {
            try {
                // Any Throwable is reported and null is returned, the same as for an unset field;
                // if reporting throws, the second catch reports that and still returns null.
                ErrorHandler.handleException(e);
                return null;
            } catch (Throwable e2) {
                ErrorHandler.handleException(e2);
                return null;
            }
        }
    }

    public PnsUploadLog getUploadLog() {
        IpChange change = $ipChange;
        if (change != null) {
            return (PnsUploadLog) change.ipc$dispatch("getUploadLog.()Lcom/mobile/auth/gatewayauth/sdktools/upload/pns/model/PnsUploadLog;",
                    new Object[]{this});
        }
        try {
            return uploadLog;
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

    public void setLimitedInfo(PnsLimitedInfo pnsLimitedInfo) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("setLimitedInfo.(Lcom/mobile/auth/gatewayauth/sdktools/upload/pns/model/PnsLimitedInfo;)V",
                    new Object[]{this, pnsLimitedInfo});
            // Returning here leaves limitedInfo unchanged, so the patch alone decides what is
            // stored.
            return;
        }
        try {
            limitedInfo = pnsLimitedInfo;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e2) {
                ErrorHandler.handleException(e2);
            }
        }
    }

    public void setUploadLog(PnsUploadLog pnsUploadLog) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("setUploadLog.(Lcom/mobile/auth/gatewayauth/sdktools/upload/pns/model/PnsUploadLog;)V",
                    new Object[]{this, pnsUploadLog});
            return;
        }
        try {
            uploadLog = pnsUploadLog;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e2) {
                ErrorHandler.handleException(e2);
            }
        }
    }
}
