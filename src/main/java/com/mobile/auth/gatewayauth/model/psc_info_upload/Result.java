/*
 * Holds a code, a message and a nested ModuleList, and moves them to and from org.json objects
 * through fromJson and toJson. fromJson first passes the whole object to JSONUtils.a, then
 * separately builds module_list from the nested "module_list" object. toJson writes module_list
 * back under that same key, so the nested part takes its own path in both directions. Every method
 * first checks the static $ipChange hook and, when it is set, hands the call over instead of
 * running its body. Throwables inside a body do not reach the caller: a JSONException in toJson is
 * printed, and the rest go to ErrorHandler, after which getters and toJson return null.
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

public class Result implements Jsoner {
    /**
     * Shared by all instances: while non-null, each method calls ipc$dispatch with a string of its
     * name and JVM descriptor, plus an array holding this and the arguments, so that string must
     * change whenever a signature does.
     */
    public static transient volatile IpChange $ipChange;

    private String code;
    private String message;
    private ModuleList module_list;

    static {
        ReportUtil.a(-1552195926);
        ReportUtil.a(-310996525);
    }

    @Override
    public void fromJson(JSONObject json) {
        // With the hook set the body is skipped; the same check opens every method below.
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("fromJson.(Lorg/json/JSONObject;)V", new Object[]{this, json});
            return;
        }
        try {
            JSONUtils.a(json, this, null);
            // A null json skips the nested step and leaves module_list unchanged; if the
            // "module_list" key is missing or not an object, optJSONObject passes null on.
            if (json != null) {
                // The empty anonymous subclass keeps ModuleList as a type argument that is visible
                // at runtime.
                setModule_list(JSONUtils.a(json.optJSONObject("module_list"), new JsonType<ModuleList>() {
                }, null));
            }
        } catch (Throwable t) {
            // If handleError itself throws, that throwable gets one more handleError call, which
            // is not guarded.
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
                ErrorHandler.handleError(t);
                // Null here cannot be told apart from a field that was never set.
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

    public String getMessage() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (String) $ipChange.ipc$dispatch("getMessage.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return this.message;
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

    public void setMessage(String message) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setMessage.(Ljava/lang/String;)V", new Object[]{this, message});
            return;
        }
        try {
            this.message = message;
        } catch (Throwable t) {
            try {
                ErrorHandler.handleError(t);
            } catch (Throwable t2) {
                ErrorHandler.handleError(t2);
            }
        }
    }

    public ModuleList getModule_list() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (ModuleList) $ipChange.ipc$dispatch("getModule_list.()Lcom/mobile/auth/gatewayauth/model/psc_info_upload/ModuleList;", new Object[]{this});
        }
        try {
            return this.module_list;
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

    public void setModule_list(ModuleList module_list) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setModule_list.(Lcom/mobile/auth/gatewayauth/model/psc_info_upload/ModuleList;)V", new Object[]{this, module_list});
            return;
        }
        try {
            this.module_list = module_list;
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
                // A null module_list is written as an empty object, so the key is not left out.
                result.put("module_list", this.module_list == null ? new JSONObject() : this.module_list.toJson());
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
