/*
 * Models a response made of a request_id string and a nested Result object, both read from and
 * written to JSON. fromJson first fills this instance from the whole root through JSONUtils.a. It
 * then converts the "result" sub-object on its own with an anonymous JsonType whose generic
 * argument is Result, and stores it via setResult, replacing whatever the first step left in that
 * field. toJson works the other way round: it builds the object through JSONUtils.a and then
 * overwrites the "result" key with the nested object's own toJson output. Each method defers to
 * $ipChange when it is set.
 */
package com.mobile.auth.gatewayauth.model.psc_info_upload;

import com.android.alibaba.ip.runtime.IpChange;
import com.mobile.auth.gatewayauth.ErrorHandler;
import com.pellalix.tools.jsoner.JSONUtils;
import com.pellalix.tools.jsoner.JsonType;
import com.pellalix.tools.jsoner.Jsoner;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PnsVendorQueryResponse implements Jsoner {
    public static transient volatile IpChange $ipChange;
    private String request_id;
    /**
     * Set from the "result" sub-object by fromJson. It may be null, in which case toJson writes an
     * empty object in its place.
     */
    private Result result;

    static {
        ReportUtil.a(-1528316711);
        ReportUtil.a(-310996525);
    }

    @Override
    public void fromJson(JSONObject root) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("fromJson.(Lorg/json/JSONObject;)V", new Object[]{this, root});
            return;
        }
        try {
            // The whole root is handed over first, even when it is null. The nested "result" step
            // below runs only for a non-null root.
            JSONUtils.a(root, this, null);
            if (root != null) {
                // optJSONObject returns null when "result" is missing or is not an object, and
                // that null is passed on to JSONUtils.a together with the JsonType instance and a
                // null third argument.
                setResult(JSONUtils.a(root.optJSONObject("result"), new JsonType<Result>() {
                    public static transient volatile IpChange $ipChange;
                }, null));
            }
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e1) {
                ErrorHandler.handleException(e1);
            }
        }
    }

    public String getRequest_id() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getRequest_id.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return this.request_id;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e1) {
                ErrorHandler.handleException(e1);
            }
            return null;
        }
    }

    public Result getResult() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Result) ipChange.ipc$dispatch("getResult.()Lcom/mobile/auth/gatewayauth/model/psc_info_upload/Result;", new Object[]{this});
        }
        try {
            return this.result;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e1) {
                ErrorHandler.handleException(e1);
            }
            return null;
        }
    }

    public void setRequest_id(String request_id) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setRequest_id.(Ljava/lang/String;)V", new Object[]{this, request_id});
            return;
        }
        try {
            this.request_id = request_id;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e1) {
                ErrorHandler.handleException(e1);
            }
        }
    }

    /**
     * fromJson also calls this, so a null here can come from a missing "result" key as well as
     * from a caller.
     */
    public void setResult(Result result) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setResult.(Lcom/mobile/auth/gatewayauth/model/psc_info_upload/Result;)V", new Object[]{this, result});
            return;
        }
        try {
            this.result = result;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e1) {
                ErrorHandler.handleException(e1);
            }
        }
    }

    @Override
    public JSONObject toJson() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (JSONObject) ipChange.ipc$dispatch("toJson.()Lorg/json/JSONObject;", new Object[]{this});
        }
        try {
            // If JSONUtils.a returns null, the put below throws NullPointerException. That is not
            // a JSONException, so it reaches the outer catch and the method returns null.
            JSONObject root = JSONUtils.a(this, null);
            try {
                // Written after the first step, so it replaces any "result" value that step
                // produced. A response whose result was never set still carries "result" mapped to
                // an empty object instead of leaving the key out.
                root.put("result", this.result == null ? new JSONObject() : this.result.toJson());
            } catch (JSONException e) {
                // Only a JSONException from put is printed and swallowed here; the object is still
                // returned, possibly without "result".
                e.printStackTrace();
            }
            return root;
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
