/*
 * Defines the errors FCache reports and turns each one into a JSON object with errorCode and
 * errorMsg keys. Each enum constant uses its own name as its code and carries a Chinese
 * description. toJson passes both values to the static builder, which callers can also use
 * directly for codes outside the enum.
 */
package mivevan.android.fcache;

import com.alibaba.fastjson.JSONObject;

public class FCacheError {

    public enum ErrorType {
        FCACHE_NOT_FOUND_ABCJSON_ERROR("FCACHE_NOT_FOUND_ABCJSON_ERROR", "abc.json不存在"),
        FCACHE_LOAD_WEBVIEW_NO_FILE_EXT_ERROR("FCACHE_LOAD_WEBVIEW_NO_FILE_EXT_ERROR", "webview调用的无后缀url，mimetype只能为text/html"),
        FCACHE_LOAD_WEEX_NO_FILE_EXT_ERROR("FCACHE_LOAD_WEEX_NO_FILE_EXT_ERROR", "weex调用的无后缀url，mimetype只能为application/javascript"),
        FCACHE_LOAD_WEBVIEW_FILE_EXT_ERROR("FCACHE_LOAD_WEBVIEW_FILE_EXT_ERROR", "url有后缀，MimeType映射不一致，webview只能调用mimetype为text/html"),
        FCACHE_LOAD_WEEX_FILE_EXT_ERROR("FCACHE_LOAD_WEEX_FILE_EXT_ERROR", "url有后缀，MimeType映射不一致，weex只能调用mimetype为application/javascript"),
        FCACHE_LOAD_APP_ERROR("FCACHE_LOAD_APP_ERROR", "FCache加载小程序失败"),
        FCACHE_TIMEOUT_ERROR("FCACHE_TIMEOUT_ERROR", "FCache加载小程序超时");

        ErrorType(String errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public String errorCode;
        public String errorMsg;

        public JSONObject toJson() {
            return buildErrorJson(this.errorCode, this.errorMsg);
        }
    }

    /**
     * A new object is built on every call, using the same two keys whether the error comes from
     * the enum or a custom code. For example, FCACHE_TIMEOUT_ERROR.toJson() gives errorCode
     * "FCACHE_TIMEOUT_ERROR" together with its message.
     */
    public static JSONObject buildErrorJson(String errorCode, String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("errorCode", errorCode);
        jsonObject.put("errorMsg", errorMsg);
        return jsonObject;
    }
}
