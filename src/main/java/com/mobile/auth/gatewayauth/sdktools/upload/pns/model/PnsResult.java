/*
 * Mutable holder for a code string, a message string and a nested PnsModule; PnsResponse holds one
 * of these as its result. Unlike PnsModule, PnsResponse and PnsUploadLog, its fields carry no
 * JsonerTag annotation. Each accessor defers to $ipChange when it is set, and otherwise reads or
 * writes its field inside a catch that hands any Throwable to ErrorHandler. In that error case the
 * getters return null. All three fields start null.
 */
package com.mobile.auth.gatewayauth.sdktools.upload.pns.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.mobile.auth.gatewayauth.ErrorHandler;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class PnsResult {
    // Hot-patch hook; when set, calls are forwarded to the patch
    public static transient volatile IpChange $ipChange;
    /**
     * code and message are stored exactly as given; no check ties them to each other or to module.
     */
    private String code;
    private String message;
    /**
     * This stays null until setModule runs, so callers walking from result to module to upload log
     * must check each level for null.
     */
    private PnsModule module;

    static {
        ReportUtil.a(1956656615);
    }

    public String getCode() {
        IpChange change = $ipChange;
        if (change != null) {
            // The patch's result is cast to String, and any other type throws ClassCastException.
            return (String) change.ipc$dispatch("getCode.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return code;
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

    public String getMessage() {
        IpChange change = $ipChange;
        if (change != null) {
            return (String) change.ipc$dispatch("getMessage.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return message;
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

    public PnsModule getModule() {
        IpChange change = $ipChange;
        if (change != null) {
            return (PnsModule) change.ipc$dispatch("getModule.()Lcom/mobile/auth/gatewayauth/sdktools/upload/pns/model/PnsModule;",
                    new Object[]{this});
        }
        try {
            return module;
        } catch (Throwable e) {
            try {
                // The failure is reported and null is returned, the same as when no module was
                // set.
                ErrorHandler.handleException(e);
                return null;
            } catch (Throwable e2) {
                ErrorHandler.handleException(e2);
                return null;
            }
        }
    }

    public void setCode(String code) {
        IpChange change = $ipChange;
        if (change != null) {
            // The argument array is this followed by the new code, matching the single String
            // parameter in the descriptor.
            change.ipc$dispatch("setCode.(Ljava/lang/String;)V", new Object[]{this, code});
            return;
        }
        try {
            this.code = code;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e2) {
                ErrorHandler.handleException(e2);
            }
        }
    }

    public void setMessage(String message) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("setMessage.(Ljava/lang/String;)V", new Object[]{this, message});
            return;
        }
        try {
            // Null is accepted and overwrites any earlier message.
            this.message = message;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e2) {
                ErrorHandler.handleException(e2);
            }
        }
    }

    public void setModule(PnsModule pnsModule) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("setModule.(Lcom/mobile/auth/gatewayauth/sdktools/upload/pns/model/PnsModule;)V",
                    new Object[]{this, pnsModule});
            return;
        }
        try {
            // This stores the reference itself, so later changes to the passed PnsModule show
            // through getModule.
            module = pnsModule;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e2) {
                ErrorHandler.handleException(e2);
            }
        }
    }
}
