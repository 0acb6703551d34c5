/*
 * Models the result part of an SDK config response, made of a code, a msg and a ConfigRule model,
 * converted to and from org.json objects. fromJson passes the whole object to JSONUtils.a, then
 * builds model through the static ConfigRule.fromJson from the nested "model" object. toJson goes
 * the other way through ConfigRule's toJsonString, reparsing that string into a JSONObject, so
 * model is written under the same key it is read from. Every method defers to the static $ipChange
 * hook when it is set, and throwables in a body are caught, after which getters and toJson return
 * null.
 */
package com.mobile.auth.gatewayauth.model.psc_sdk_config;

import com.android.alibaba.ip.runtime.IpChange;
import com.mobile.auth.gatewayauth.ErrorHandler;
import com.mobile.auth.gatewayauth.model.ConfigRule;
import com.pellalix.tools.jsoner.JSONUtils;
import com.pellalix.tools.jsoner.Jsoner;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Result implements Jsoner {
    /**
     * Class-wide hook; when set, each method passes its name-plus-descriptor string and an array
     * of this and its arguments to ipc$dispatch and uses that call in place of its body.
     */
    public static transient volatile IpChange $ipChange;

    private String code;
    private String msg;
    private ConfigRule model;

    static {
        ReportUtil.a(1655675381);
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
            // Only a non-null json reaches the model step; for a missing or non-object "model"
            // key, optJSONObject passes null to ConfigRule.fromJson.
            if (json != null) {
                // Whatever ConfigRule.fromJson returns, null included, is stored through setModel
                // and replaces any earlier model.
                setModel(ConfigRule.fromJson(json.optJSONObject("model")));
            }
        } catch (Throwable t) {
            // A second throwable from handleError is passed to handleError once more, and anything
            // thrown there leaves the method.
            try {
                ErrorHandler.handleError(t);
            } catch (Throwable t2) {
                ErrorHandler.handleError(t2);
            }
        }
    }

    public String getCode() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("getCode.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return this.code;
        } catch (Throwable t) {
            try {
                // Null on failure looks the same as a code that was never set.
                ErrorHandler.handleError(t);
                return null;
            } catch (Throwable t2) {
                ErrorHandler.handleError(t2);
                return null;
            }
        }
    }

    public void setCode(String code) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setCode.(Ljava/lang/String;)V", new Object[]{this, code});
            return;
        }
        try {
            this.code = code;
        } catch (Throwable t) {
            try {
                ErrorHandler.handleError(t);
            } catch (Throwable t2) {
                ErrorHandler.handleError(t2);
            }
        }
    }

    public String getMsg() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("getMsg.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return this.msg;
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

    public void setMsg(String msg) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setMsg.(Ljava/lang/String;)V", new Object[]{this, msg});
            return;
        }
        try {
            this.msg = msg;
        } catch (Throwable t) {
            try {
                ErrorHandler.handleError(t);
            } catch (Throwable t2) {
                ErrorHandler.handleError(t2);
            }
        }
    }

    public ConfigRule getModel() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (ConfigRule) $ipChange.ipc$dispatch("getModel.()Lcom/mobile/auth/gatewayauth/model/ConfigRule;", new Object[]{this});
        }
        try {
            return this.model;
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

    public void setModel(ConfigRule model) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setModel.(Lcom/mobile/auth/gatewayauth/model/ConfigRule;)V", new Object[]{this, model});
            return;
        }
        try {
            this.model = model;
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
            JSONObject result = JSONUtils.a(this, null);
            try {
                // With a null model an empty JSONObject is stored. Otherwise the value from
                // toJsonString is parsed and stored as a JSONObject.
                result.put("model", this.model == null ? new JSONObject() : new JSONObject(this.model.toJsonString()));
            } catch (JSONException e) {
                // If toJsonString does not parse as an object, the exception is thrown before put,
                // so the returned object has no "model" key.
                e.printStackTrace();
            }
            return result;
        } catch (Throwable t) {
            try {
                // Any other throwable while building the object makes toJson return null.
                ErrorHandler.handleError(t);
                return null;
            } catch (Throwable t2) {
                ErrorHandler.handleError(t2);
                return null;
            }
        }
    }
}
