/*
 * Defines the cache's error codes and turns them into small JSON objects for reporting. Each enum
 * constant carries a code equal to its own name and a human-readable message. toJson and the
 * static buildErrorJson both produce an object with errorCode and errorMsg keys.
 */
package com.zenvelix.android.fcache;

import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * FCACHE中的错误信息定义
 */
public class FCacheError {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1401527748);
    }

    public enum ErrorType {
        /**
         * The messages state the rule that was broken. For URLs without an extension, a webview
         * load must resolve to text/html and a Weex load to application/javascript. For URLs with
         * an extension, the mapped MIME type must match those same types.
         */
        FCACHE_NOT_FOUND_ABCJSON_ERROR("FCACHE_NOT_FOUND_ABCJSON_ERROR", "abc.json不存在"),
        FCACHE_LOAD_WEBVIEW_NO_FILE_EXT_ERROR("FCACHE_LOAD_WEBVIEW_NO_FILE_EXT_ERROR", "webview调用的无后缀url，mimetype只能为text/html"),
        FCACHE_LOAD_WEEX_NO_FILE_EXT_ERROR("FCACHE_LOAD_WEEX_NO_FILE_EXT_ERROR", "weex调用的无后缀url，mimetype只能为application/javascript"),
        FCACHE_LOAD_WEBVIEW_FILE_EXT_ERROR("FCACHE_LOAD_WEBVIEW_FILE_EXT_ERROR", "url有后缀，MimeType映射不一致，webview只能调用mimetype为text/html"),
        FCACHE_LOAD_WEEX_FILE_EXT_ERROR("FCACHE_LOAD_WEEX_FILE_EXT_ERROR", "url有后缀，MimeType映射不一致，weex只能调用mimetype为application/javascript"),
        FCACHE_LOAD_APP_ERROR("FCACHE_LOAD_APP_ERROR", "FCache加载小程序失败"),
        FCACHE_TIMEOUT_ERROR("FCACHE_TIMEOUT_ERROR", "FCache加载小程序超时");

        public static transient volatile IpChange $ipChange;

        public String errorCode;
        public String errorMsg;

        ErrorType(String errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public JSONObject toJson() {

            IpChange change = $ipChange;
            if (change != null && change instanceof IpChange) {
                return (JSONObject) change.ipc$dispatch("toJson.()Lcom/alibaba/fastjson/JSONObject;", new Object[]{this});
            }

            // Delegates so that enum errors and ad hoc errors share one JSON shape.
            return buildErrorJson(errorCode, errorMsg);
        }
    }

    /**
     * Can be used on its own for codes outside the enum. For example,
     * FCACHE_TIMEOUT_ERROR.toJson() comes through here and gives an object whose errorCode is
     * "FCACHE_TIMEOUT_ERROR" and whose errorMsg is that constant's message.
     */
    public static JSONObject buildErrorJson(String errorCode, String errorMsg) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (JSONObject) change.ipc$dispatch("buildErrorJson.(Ljava/lang/String;Ljava/lang/String;)Lcom/alibaba/fastjson/JSONObject;", new Object[]{errorCode, errorMsg});
        }

        JSONObject error = new JSONObject();
        error.put("errorCode", errorCode);
        error.put("errorMsg", errorMsg);
        return error;
    }
}
