/*
 * Abstract base for callbacks that report success or failure with an error code and message;
 * subclasses implement both.
 */
package com.taobao.agoo;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 注册回调接口基类
 */
public abstract class ICallback {

    public static transient volatile IpChange $ipChange;
    /**
     * Public and mutable; nothing in this class reads or writes it.
     */
    public String extra;

    static {
        ReportUtil.a(-53696936);
    }

    /**
     * 成功回调
     */
    public abstract void onSuccess();

    /**
     * 失败回调
     * @param errorCode
     * @param errorMessage
     */
    public abstract void onFailure(String errorCode, String errorMessage);

}
