/*
 * Holds the outcome of a token request: vendor name, code, message, carrier failure data, request
 * id, request code and the token. Instances are built either through the fluent setters or by
 * fromJson, and turned back into text by toJsonString or toString. Every method first reads the
 * shared static $ipChange. When that field holds an instance, the call goes to its ipc$dispatch
 * with a signature string and the arguments, and that result is returned instead of running the
 * body. Otherwise the body runs inside a try whose catch passes the throwable to
 * ErrorHandler.handle and returns null, -1 or nothing.
 */
package com.mobile.auth.gatewayauth.model;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.mobile.auth.gatewayauth.ErrorHandler;
import com.pellalix.tools.jsoner.JSONUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {
    /**
     * Shared by every instance. While it is null the instanceof checks below are false, so each
     * method runs its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Starts as an empty string rather than null, and its setter refuses null and empty input.
     * That setter therefore can never store null or empty here.
     */
    private String carrierFailedResultData = "";
    private String code;
    private String msg;
    /**
     * Primitive, so an unset value reads as 0. The getter's failure path returns -1 instead.
     */
    private int requestCode;
    private String requestId;
    private String token;
    private String vendorName;

    static {
        // Runs once, when the class is initialized, before any method of the class.
        ReportUtil.a(535182937);
    }

    /**
     * Null or empty text skips parsing and returns a blank instance with requestCode 0 and an
     * empty carrierFailedResultData. Malformed text raises JSONException, which is printed and
     * swallowed, so the caller still gets an instance rather than null. Only other throwables
     * reach ErrorHandler.handle and make the result null.
     */
    public static TokenRet fromJson(String json) {
        // The volatile field is read once into a local, so the instanceof check and the dispatch
        // use the same value even if another thread changes the field in between.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            // The method is static, so the argument array holds only json and no receiver. The
            // dispatched result is cast back to TokenRet.
            return (TokenRet) ipChange.ipc$dispatch("fromJson.(Ljava/lang/String;)Lcom/mobile/auth/gatewayauth/model/TokenRet;", new Object[]{json});
        }
        try {
            TokenRet tokenRet = new TokenRet();
            try {
                if (!TextUtils.isEmpty(json)) {
                    // Runs only for non-empty text. A JSONException thrown here, or by the
                    // JSONObject constructor, lands in the inner catch, not the outer one.
                    JSONUtils.a(new JSONObject(json), tokenRet, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached both after a successful parse and after a swallowed JSONException.
            return tokenRet;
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
     * Returns an empty string, not null, on a fresh instance.
     */
    public String getCarrierFailedResultData() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getCarrierFailedResultData.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return this.carrierFailedResultData;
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

    public String getCode() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getCode.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return this.code;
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

    /**
     * The dispatched result arrives as an Object and is unboxed through Number.intValue. A failing
     * body returns -1, which a caller cannot tell apart from a stored -1.
     */
    public int getRequestCode() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getRequestCode.()I", new Object[]{this})).intValue();
        }
        try {
            return this.requestCode;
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

    public String getToken() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getToken.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return this.token;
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

    public String getVendorName() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getVendorName.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return this.vendorName;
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
     * Null and empty input are ignored and the previous value is kept. For example, setting "x"
     * and then "" leaves "x". Unlike most setters here it returns nothing, so it cannot be
     * chained.
     */
    public void setCarrierFailedResultData(String carrierFailedResultData) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setCarrierFailedResultData.(Ljava/lang/String;)V", new Object[]{this, carrierFailedResultData});
            return;
        }
        try {
            if (!TextUtils.isEmpty(carrierFailedResultData)) {
                this.carrierFailedResultData = carrierFailedResultData;
            }
        } catch (Throwable throwable) {
            try {
                ErrorHandler.handle(throwable);
            } catch (Throwable handlerError) {
                ErrorHandler.handle(handlerError);
            }
        }
    }

    /**
     * Returns this, so calls chain, as in new TokenRet().setCode(c).setMsg(m). On failure it
     * returns null, and the next call in such a chain would then throw a NullPointerException.
     */
    public TokenRet setCode(String code) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (TokenRet) ipChange.ipc$dispatch("setCode.(Ljava/lang/String;)Lcom/mobile/auth/gatewayauth/model/TokenRet;", new Object[]{this, code});
        }
        try {
            this.code = code;
            return this;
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

    public TokenRet setMsg(String msg) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (TokenRet) ipChange.ipc$dispatch("setMsg.(Ljava/lang/String;)Lcom/mobile/auth/gatewayauth/model/TokenRet;", new Object[]{this, msg});
        }
        try {
            this.msg = msg;
            return this;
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
     * The int is boxed with new Integer so it fits the Object array passed to ipc$dispatch, and
     * the dispatched result is cast to TokenRet.
     */
    public TokenRet setRequestCode(int requestCode) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (TokenRet) ipChange.ipc$dispatch("setRequestCode.(I)Lcom/mobile/auth/gatewayauth/model/TokenRet;", new Object[]{this, new Integer(requestCode)});
        }
        try {
            this.requestCode = requestCode;
            return this;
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
     * Returns void, so it has to be called as a separate statement rather than inside a chain of
     * the fluent setters. Null is stored as given.
     */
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

    /**
     * Stores null or empty values as given, unlike setCarrierFailedResultData.
     */
    public TokenRet setToken(String token) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (TokenRet) ipChange.ipc$dispatch("setToken.(Ljava/lang/String;)Lcom/mobile/auth/gatewayauth/model/TokenRet;", new Object[]{this, token});
        }
        try {
            this.token = token;
            return this;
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

    public TokenRet setVendorName(String vendorName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (TokenRet) ipChange.ipc$dispatch("setVendorName.(Ljava/lang/String;)Lcom/mobile/auth/gatewayauth/model/TokenRet;", new Object[]{this, vendorName});
        }
        try {
            this.vendorName = vendorName;
            return this;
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
     * Calls toString on the object that JSONUtils.a returns for this instance. Any throwable along
     * the way, including one from that conversion, yields null after ErrorHandler.handle.
     */
    public String toJsonString() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("toJsonString.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            return JSONUtils.a(this, null).toString();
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

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            // String fields are wrapped in single quotes and requestCode is not. Unset fields
            // print as null, so a fresh instance gives TokenRet{vendorName='null', code='null',
            // msg='null', carrierFailedResultData='', requestId='null', requestCode=0,
            // token='null'}.
            return "TokenRet{vendorName='" + this.vendorName + '\'' + ", code='" + this.code + '\'' + ", msg='" + this.msg + '\'' + ", carrierFailedResultData='" + this.carrierFailedResultData + "', requestId='" + this.requestId + "', requestCode=" + this.requestCode + ", token='" + this.token + '\'' + '}';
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
