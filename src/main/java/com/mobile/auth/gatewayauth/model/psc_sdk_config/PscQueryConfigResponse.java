/*
 * Models a response made of a request_id and a nested psc_sdk_config Result, and converts it to
 * and from org.json objects. fromJson passes the whole object to JSONUtils.a and then fills result
 * from the nested "result" object. toJson writes result back under the same key using Result's own
 * toJson, so the nested object follows the same conversion path in both directions. Each method
 * defers to the static $ipChange hook when it is set, and failures in a body are caught so that
 * getters and toJson return null.
 */
package com.mobile.auth.gatewayauth.model.psc_sdk_config;

import com.android.alibaba.ip.runtime.IpChange;
import com.mobile.auth.gatewayauth.ErrorHandler;
import com.pellalix.tools.jsoner.JSONUtils;
import com.pellalix.tools.jsoner.JsonType;
import com.pellalix.tools.jsoner.Jsoner;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PscQueryConfigResponse implements Jsoner {
    /**
     * While non-null, this shared hook takes over every method; each dispatch string names the
     * method and its JVM descriptor and must match it.
     */
    public static transient volatile IpChange $ipChange;

    private String request_id;
    private Result result;

    static {
        ReportUtil.a(663633795);
        ReportUtil.a(-310996525);
    }

    @Override
    public void fromJson(JSONObject json) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("fromJson.(Lorg/json/JSONObject;)V", new Object[]{this, json});
            return;
        }
        try {
            JSONUtils.a(json, this, null);
            // With a null json nothing nested is set; when "result" is missing or not an object,
            // optJSONObject hands null to JSONUtils.a.
            if (json != null) {
                // The anonymous JsonType subclass records Result as its type argument at runtime.
                setResult(JSONUtils.a(json.optJSONObject("result"), new JsonType<Result>() {
                }, null));
            }
        } catch (Throwable t) {
            try {
                ErrorHandler.handleError(t);
            } catch (Throwable t2) {
                ErrorHandler.handleError(t2);
            }
        }
    }

    public String getRequest_id() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("getRequest_id.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return this.request_id;
        } catch (Throwable t) {
            try {
                ErrorHandler.handleError(t);
                return null;
            } catch (Throwable t2) {
                ErrorHandler.handleError(t2);
                return null;
            }
        }
    }

    public void setRequest_id(String request_id) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setRequest_id.(Ljava/lang/String;)V", new Object[]{this, request_id});
            return;
        }
        try {
            this.request_id = request_id;
        } catch (Throwable t) {
            try {
                ErrorHandler.handleError(t);
            } catch (Throwable t2) {
                ErrorHandler.handleError(t2);
            }
        }
    }

    public Result getResult() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (Result) $ipChange.ipc$dispatch("getResult.()Lcom/mobile/auth/gatewayauth/model/psc_sdk_config/Result;", new Object[]{this});
        }
        try {
            return this.result;
        } catch (Throwable t) {
            try {
                ErrorHandler.handleError(t);
                return null;
            } catch (Throwable t2) {
                ErrorHandler.handleError(t2);
                return null;
            }
        }
    }

    public void setResult(Result result) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setResult.(Lcom/mobile/auth/gatewayauth/model/psc_sdk_config/Result;)V", new Object[]{this, result});
            return;
        }
        try {
            this.result = result;
        } catch (Throwable t) {
            try {
                ErrorHandler.handleError(t);
            } catch (Throwable t2) {
                ErrorHandler.handleError(t2);
            }
        }
    }

    @Override
    public JSONObject toJson() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (JSONObject) $ipChange.ipc$dispatch("toJson.()Lorg/json/JSONObject;", new Object[]{this});
        }
        try {
            // The local JSONObject shares the name result with the field; the put below reads the
            // field through this.result.
            JSONObject result = JSONUtils.a(this, null);
            try {
                // A null field becomes an empty object, so the "result" key is still written.
                result.put("result", this.result == null ? new JSONObject() : this.result.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        } catch (Throwable t) {
            try {
                ErrorHandler.handleError(t);
                return null;
            } catch (Throwable t2) {
                ErrorHandler.handleError(t2);
                return null;
            }
        }
    }
}
