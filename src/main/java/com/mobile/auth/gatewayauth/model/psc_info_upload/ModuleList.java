/*
 * Wraps a list of Module entries kept under the JSON key "module". fromJson reads that array with
 * optJSONArray, converts it through JSONUtils.a using an anonymous JsonType subclass whose generic
 * argument is Module, and stores the result with setModule. toJson puts the list, converted
 * through JSONUtils.a, back under the same key. As in Module, each method defers to the static
 * $ipChange when it is set, and throwables go to ErrorHandler.handleException.
 */
package com.mobile.auth.gatewayauth.model.psc_info_upload;

import com.android.alibaba.ip.runtime.IpChange;
import com.mobile.auth.gatewayauth.ErrorHandler;
import com.pellalix.tools.jsoner.JSONUtils;
import com.pellalix.tools.jsoner.JsonType;
import com.pellalix.tools.jsoner.Jsoner;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleList implements Jsoner {
    public static transient volatile IpChange $ipChange;
    /**
     * Null until fromJson or setModule runs. The getter returns this same list reference, so a
     * caller that changes the list changes this object.
     */
    private List<Module> module;

    static {
        ReportUtil.a(-1839973065);
        ReportUtil.a(-310996525);
    }

    /**
     * Unlike Module.fromJson, a null root is skipped here and the current list is left untouched.
     * When "module" is missing or is not an array, optJSONArray yields null, and that null is what
     * JSONUtils.a receives.
     */
    @Override
    public void fromJson(JSONObject root) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("fromJson.(Lorg/json/JSONObject;)V", new Object[]{this, root});
        } else if (root != null) {
            try {
                setModule(JSONUtils.a(root.optJSONArray("module"), new JsonType<Module>() {
                    public static transient volatile IpChange $ipChange;
                }));
            } catch (Throwable e) {
                try {
                    ErrorHandler.handleException(e);
                } catch (Throwable e1) {
                    ErrorHandler.handleException(e1);
                }
            }
        }
    }

    public List<Module> getModule() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("getModule.()Ljava/util/List;", new Object[]{this});
        }
        try {
            return this.module;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e1) {
                ErrorHandler.handleException(e1);
            }
            return null;
        }
    }

    public void setModule(List<Module> module) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("setModule.(Ljava/util/List;)V", new Object[]{this, module});
            return;
        }
        try {
            this.module = module;
        } catch (Throwable e) {
            try {
                ErrorHandler.handleException(e);
            } catch (Throwable e1) {
                ErrorHandler.handleException(e1);
            }
        }
    }

    /**
     * Always starts from a fresh object that holds only the "module" key.
     */
    @Override
    public JSONObject toJson() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (JSONObject) ipChange.ipc$dispatch("toJson.()Lorg/json/JSONObject;", new Object[]{this});
        }
        try {
            JSONObject root = new JSONObject();
            try {
                root.put("module", JSONUtils.a(this.module));
            } catch (JSONException e) {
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
