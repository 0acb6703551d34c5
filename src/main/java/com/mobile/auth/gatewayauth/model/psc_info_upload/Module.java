/*
 * Holds three string values that are read from and written back to a JSON object through the
 * Jsoner interface. fromJson hands the root and this instance to JSONUtils.a, and toJson builds
 * its result from this instance through JSONUtils.a; apart from those two calls, the fields are
 * reached only through the plain getters and setters. Every method first checks the static
 * $ipChange. When it is set, the call goes to ipc$dispatch with a method-signature string and the
 * arguments, and the body is skipped. Throwables from the bodies go to
 * ErrorHandler.handleException rather than straight to the caller.
 */
package com.mobile.auth.gatewayauth.model.psc_info_upload;

import com.android.alibaba.ip.runtime.IpChange;
import com.mobile.auth.gatewayauth.ErrorHandler;
import com.pellalix.tools.jsoner.JSONUtils;
import com.pellalix.tools.jsoner.Jsoner;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONObject;

public class Module implements Jsoner {
    /**
     * Shared by all instances of this class. Because it is volatile, a value assigned on one
     * thread is seen by the check at the top of each method on other threads.
     */
    public static transient volatile IpChange $ipChange;
    private String vendor_access_id;
    /**
     * This class applies no masking or clearing to this value; whatever is set is held as is until
     * replaced and is returned unchanged by its getter.
     */
    private String vendor_access_secret;
    private String vendor_key;

    static {
        ReportUtil.a(-1686553351);
        ReportUtil.a(-310996525);
    }

    /**
     * The root is passed on without a null check. A throwable from JSONUtils.a goes to
     * ErrorHandler.handleException; if that call throws, the second throwable is handed over once
     * more, and anything thrown then leaves the method.
     */
    @Override
    public void fromJson(JSONObject root) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("fromJson.(Lorg/json/JSONObject;)V", new Object[]{this, root});
            return;
        }
        try {
            JSONUtils.a(root, this, null);
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e1) {
                ErrorHandler.handleException(e1);
            }
        }
    }

    public String getVendor_access_id() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            // The dispatched result is cast to String outside the try block. A value of any other
            // non-null type therefore throws ClassCastException straight to the caller.
            return (String) ipChange.ipc$dispatch("getVendor_access_id.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return this.vendor_access_id;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e1) {
                ErrorHandler.handleException(e1);
            }
            // Reached only after a throwable was handled, so callers see null, the same as for a
            // field that was never set.
            return null;
        }
    }

    public String getVendor_access_secret() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getVendor_access_secret.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return this.vendor_access_secret;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e1) {
                ErrorHandler.handleException(e1);
            }
            return null;
        }
    }

    public String getVendor_key() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getVendor_key.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return this.vendor_key;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e1) {
                ErrorHandler.handleException(e1);
            }
            return null;
        }
    }

    /**
     * Setters store the reference without any check, so null is accepted and later returned by the
     * matching getter.
     */
    public void setVendor_access_id(String vendor_access_id) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setVendor_access_id.(Ljava/lang/String;)V", new Object[]{this, vendor_access_id});
            return;
        }
        try {
            this.vendor_access_id = vendor_access_id;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e1) {
                ErrorHandler.handleException(e1);
            }
        }
    }

    public void setVendor_access_secret(String vendor_access_secret) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setVendor_access_secret.(Ljava/lang/String;)V", new Object[]{this, vendor_access_secret});
            return;
        }
        try {
            this.vendor_access_secret = vendor_access_secret;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e1) {
                ErrorHandler.handleException(e1);
            }
        }
    }

    public void setVendor_key(String vendor_key) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setVendor_key.(Ljava/lang/String;)V", new Object[]{this, vendor_key});
            return;
        }
        try {
            this.vendor_key = vendor_key;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e1) {
                ErrorHandler.handleException(e1);
            }
        }
    }

    /**
     * Returns null when JSONUtils.a throws and the error has been handled, so callers must allow a
     * null result.
     */
    @Override
    public JSONObject toJson() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (JSONObject) ipChange.ipc$dispatch("toJson.()Lorg/json/JSONObject;", new Object[]{this});
        }
        try {
            return JSONUtils.a(this, null);
        } catch (Throwable e2) {
            try {
                ErrorHandler.handleException(e2);
            } catch (Throwable e3) {
                ErrorHandler.handleException(e3);
            }
            return null;
        }
    }
}
