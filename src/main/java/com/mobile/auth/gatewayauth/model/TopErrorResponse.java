/*
 * Holds an error reply with an integer code, a message, a request id and a sub-message. It meets
 * the Jsoner contract through fromJson and toJson, and both pass the work to JSONUtils.a. Each
 * call is forwarded to ipc$dispatch on the static $ipChange when that field is set; otherwise the
 * body runs under a try that sends any throwable to ErrorHandler.handle. Setters return nothing,
 * so an instance is filled either field by field or through fromJson.
 */
package com.mobile.auth.gatewayauth.model;

import com.android.alibaba.ip.runtime.IpChange;
import com.mobile.auth.gatewayauth.ErrorHandler;
import com.pellalix.tools.jsoner.JSONUtils;
import com.pellalix.tools.jsoner.Jsoner;
import com.pellalix.tools.jsoner.JsonerTag;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONObject;

public class TopErrorResponse implements Jsoner {
    public static transient volatile IpChange $ipChange;
    /**
     * An int here, unlike the String code in TokenRet. It is 0 when unset, and getCode returns -1
     * only when its body fails.
     */
    private int code;
    private String msg;
    /**
     * Tagged with the key name request_id while the Java field stays camelCase. The code and msg
     * fields carry no tag.
     */
    @JsonerTag(keyName = "request_id")
    private String requestId;
    /**
     * Tagged with the key name sub_msg, in the same way as requestId above.
     */
    @JsonerTag(keyName = "sub_msg")
    private String subMsg;

    static {
        // Both calls run once, at class initialization, before any method of the class.
        ReportUtil.a(-1630869371);
        ReportUtil.a(-310996525);
    }

    @Override // com.pellalix.tools.jsoner.Jsoner
    public void fromJson(JSONObject jsonObject) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fromJson.(Lorg/json/JSONObject;)V", new Object[]{this, jsonObject});
            return;
        }
        try {
            JSONUtils.a(jsonObject, this, null);
        } catch (Throwable throwable) {
            try {
                ErrorHandler.handle(throwable);
            } catch (Throwable handlerError) {
                ErrorHandler.handle(handlerError);
            }
        }
    }

    /**
     * Dispatched results are unboxed through Number.intValue. A failing body returns -1, which a
     * caller cannot tell apart from a stored -1.
     */
    public int getCode() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getCode.()I", new Object[]{this})).intValue();
        }
        try {
            return this.code;
        } catch (Throwable throwable) {
            try {
                ErrorHandler.handle(throwable);
                return -1;
            } catch (Throwable handlerError) {
                ErrorHandler.handle(handlerError);
                return -1;
            }
        }
    }

    public String getMsg() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getMsg.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return this.msg;
        } catch (Throwable throwable) {
            try {
                ErrorHandler.handle(throwable);
                return null;
            } catch (Throwable handlerError) {
                ErrorHandler.handle(handlerError);
                return null;
            }
        }
    }

    public String getRequestId() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getRequestId.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return this.requestId;
        } catch (Throwable throwable) {
            try {
                ErrorHandler.handle(throwable);
                return null;
            } catch (Throwable handlerError) {
                ErrorHandler.handle(handlerError);
                return null;
            }
        }
    }

    public String getSubMsg() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getSubMsg.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return this.subMsg;
        } catch (Throwable throwable) {
            try {
                ErrorHandler.handle(throwable);
                return null;
            } catch (Throwable handlerError) {
                ErrorHandler.handle(handlerError);
                return null;
            }
        }
    }

    /**
     * The int is boxed into an Integer so it fits the dispatch argument array, with this as the
     * first element.
     */
    public void setCode(int code) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setCode.(I)V", new Object[]{this, new Integer(code)});
            return;
        }
        try {
            this.code = code;
        } catch (Throwable throwable) {
            try {
                ErrorHandler.handle(throwable);
            } catch (Throwable handlerError) {
                ErrorHandler.handle(handlerError);
            }
        }
    }

    /**
     * Stores null as given. No check is made on the message.
     */
    public void setMsg(String msg) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setMsg.(Ljava/lang/String;)V", new Object[]{this, msg});
            return;
        }
        try {
            this.msg = msg;
        } catch (Throwable throwable) {
            try {
                ErrorHandler.handle(throwable);
            } catch (Throwable handlerError) {
                ErrorHandler.handle(handlerError);
            }
        }
    }

    public void setRequestId(String requestId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setRequestId.(Ljava/lang/String;)V", new Object[]{this, requestId});
            return;
        }
        try {
            this.requestId = requestId;
        } catch (Throwable throwable) {
            try {
                ErrorHandler.handle(throwable);
            } catch (Throwable handlerError) {
                ErrorHandler.handle(handlerError);
            }
        }
    }

    public void setSubMsg(String subMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setSubMsg.(Ljava/lang/String;)V", new Object[]{this, subMsg});
            return;
        }
        try {
            this.subMsg = subMsg;
        } catch (Throwable throwable) {
            try {
                ErrorHandler.handle(throwable);
            } catch (Throwable handlerError) {
                ErrorHandler.handle(handlerError);
            }
        }
    }

    @Override // com.pellalix.tools.jsoner.Jsoner
    public JSONObject toJson() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (JSONObject) ipChange.ipc$dispatch("toJson.()Lorg/json/JSONObject;", new Object[]{this});
        }
        try {
            return JSONUtils.a(this, null);
        } catch (Throwable throwable) {
            try {
                ErrorHandler.handle(throwable);
                return null;
            } catch (Throwable handlerError) {
                ErrorHandler.handle(handlerError);
                return null;
            }
        }
    }
}
