/*
 * Parses a network response string into a result of type T. Gateway-style responses are first
 * unwrapped into an ApiResponse, and a failed one becomes a TBException. Other responses are
 * parsed as one JSON object. Either way, the final mapping is left to the subclass's abstract
 * JSONObject overload. The constructors only forward their arguments to NetTaskMessage.
 */
package com.taobao.trip.common.network.impl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.network.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json(json格式的)解析基类
 */
public abstract class JasonNetTaskMessage<T> extends NetTaskMessage<T> {
    /**
     * When a handler is set here, each guarded method forwards its call and arguments to it and
     * skips its own body.
     */
    public static transient volatile IpChange $ipChange;

    private static final long serialVersionUID = 1L;

    static {
        ReportUtil.a(-276591009);
    }

    public JasonNetTaskMessage(String service, String actor) {
        super(service, actor);
    }

    public JasonNetTaskMessage(String service, String actor, NetTaskMessage.HTTP_TYPE type) {
        super(service, actor, type);
    }

    public JasonNetTaskMessage(String service, String actor, String requestDomain, NetTaskMessage.HTTP_TYPE type, boolean sessionTimeOutRelogin) {
        super(service, actor, requestDomain, type, sessionTimeOutRelogin);
    }

    /**
     * 淘宝自己的API网关
     */
    public JasonNetTaskMessage(String service, String actor, String requestDomain, NetTaskMessage.HTTP_TYPE type, boolean sessionTimeOutRelogin, boolean isAutoLoginRefresh) {
        // The five-argument parent constructor takes no auto-login-refresh input, so that flag is
        // set right after it.
        super(service, actor, requestDomain, type, sessionTimeOutRelogin);
        setIsAutoLoginRefresh(isAutoLoginRefresh);
    }

    /**
     * 解析返回结果
     */
    @Override
    public T parseNetTaskResponse(String responseString) throws JSONException, TBException {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (T) ipChange.ipc$dispatch("parseNetTaskResponse.(Ljava/lang/String;)Ljava/lang/Object;", new Object[]{this, responseString});
        }
        // The inherited mIsTaoBaoApi flag chooses between the gateway-envelope path and the plain
        // JSON path.
        if (mIsTaoBaoApi) {
            ApiResponse apiResponse = new ApiResponse().parseResult(responseString);
            // A failed envelope stops parsing here and carries its errCode and errInfo in the
            // thrown exception.
            if (!apiResponse.success) {
                throw new TBException(apiResponse.errCode, apiResponse.errInfo);
            }
            // Only the data part of the envelope reaches the next parsing step, not the envelope
            // itself.
            return parseNetTaskResponse(apiResponse.data);
        } else {
            return parseNetTaskResponse(new JSONObject(responseString));
        }
    }

    /**
     * 由json对象解析结果
     */
    public abstract T parseNetTaskResponse(JSONObject jsonObject) throws JSONException, TBException;
}
