/*
 * Error value made of an integer code and a message. Going by the headings below, the 1000 codes
 * cover errors on the Java side and the 2000 codes cover errors in calls from JS to Java.
 */
package com.zenvelix.android.performancev2.error;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * describe 错误处理
 */

public class PError {

    public static transient volatile IpChange $ipChange;

    // 1.1  Java 错误
    // 1.1.1 id为空
    public static final int ERROR_KEY_ID_IS_NULL = 1001;
    // 1.1.2 请求错误
    public static final int ERROR_REQUEST = 1002;
    // 1.1.3 key id 错误
    public static final int ERROR_JS_KEY_ID_ERROR = 1003;
    // 1.1.4 任务不能执行
    public static final int ERROR_NOT_ENABLE = 1000;

    // 1.2 JS2 Java 错误
    // 1.2.1 请求错误
    public static final int ERROR_JS_CALL_BACK = 2000;
    public static final int ERROR_NO_JS_CALL_BACK = 2001;
    public static final int ERROR_CREATE_JS_CONTEXT = 2002;

    /**
     * Meant to hold one of the constants above; the constructor does not check it, so any int is
     * kept as given.
     */
    public int errorCode;
    public String errorMessage;

    static {
        ReportUtil.a(499523821);
    }

    public PError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
