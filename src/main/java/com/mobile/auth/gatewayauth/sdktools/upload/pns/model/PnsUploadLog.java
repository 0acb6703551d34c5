/*
 * Mutable holder for three strings (a start time, an end time and a level), held by PnsModule as
 * its upload log. The fields are tagged with the keys start_time, end_time and level. Getters and
 * setters follow the shared pattern: a set $ipChange takes the call, and otherwise the field is
 * accessed inside a catch that passes any Throwable to ErrorHandler. The times are kept as plain
 * strings and are never parsed or compared, so nothing checks that start precedes end.
 */
package com.mobile.auth.gatewayauth.sdktools.upload.pns.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.mobile.auth.gatewayauth.ErrorHandler;
import com.pellalix.tools.jsoner.JsonerTag;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class PnsUploadLog {
    // Hot-patch hook; when set, calls are forwarded to the patch
    public static transient volatile IpChange $ipChange;

    /**
     * This is stored as text and the class imposes no format, so any string, including an empty
     * one or null, is accepted.
     */
    @JsonerTag(keyName = "end_time")
    private String endTime;

    /**
     * No set of allowed values is enforced here; getLevel returns whatever string was set,
     * unchanged.
     */
    @JsonerTag(keyName = "level")
    private String level;

    @JsonerTag(keyName = "start_time")
    private String startTime;

    static {
        ReportUtil.a(-1775167623);
    }

    public String getEndTime() {
        IpChange change = $ipChange;
        if (change != null) {
            // With a patch installed the field is never read, and the patch's String result is
            // returned instead.
            return (String) change.ipc$dispatch("getEndTime.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return endTime;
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

    public String getLevel() {
        IpChange change = $ipChange;
        if (change != null) {
            return (String) change.ipc$dispatch("getLevel.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return level;
        } catch (Throwable e) {
            try {
                // The Throwable is reported and null is returned, so null may mean either unset or
                // failed.
                ErrorHandler.handleException(e);
                return null;
            } catch (Throwable e2) {
                ErrorHandler.handleException(e2);
                return null;
            }
        }
    }

    public String getStartTime() {
        IpChange change = $ipChange;
        if (change != null) {
            return (String) change.ipc$dispatch("getStartTime.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return startTime;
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

    public void setEndTime(String endTime) {
        IpChange change = $ipChange;
        if (change != null) {
            // The dispatch passes this and the new end time; its return value is ignored because
            // the method is void.
            change.ipc$dispatch("setEndTime.(Ljava/lang/String;)V", new Object[]{this, endTime});
            return;
        }
        try {
            this.endTime = endTime;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e2) {
                ErrorHandler.handleException(e2);
            }
        }
    }

    public void setLevel(String level) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("setLevel.(Ljava/lang/String;)V", new Object[]{this, level});
            return;
        }
        try {
            this.level = level;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e2) {
                ErrorHandler.handleException(e2);
            }
        }
    }

    public void setStartTime(String startTime) {
        IpChange change = $ipChange;
        if (change != null) {
            change.ipc$dispatch("setStartTime.(Ljava/lang/String;)V", new Object[]{this, startTime});
            return;
        }
        try {
            // setStartTime and setEndTime run independently, so a caller can leave one side null.
            this.startTime = startTime;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e2) {
                ErrorHandler.handleException(e2);
            }
        }
    }
}
