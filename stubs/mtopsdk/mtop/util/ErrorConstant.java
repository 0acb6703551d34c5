// Replacement for the mtop gateway client's error codes and their checks.
package mtopsdk.mtop.util;

public class ErrorConstant {
    public static final String ERRCODE_SUCCESS = "SUCCESS";
    public static final String ERRCODE_NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    public static final String ERRMSG_NETWORK_ERROR = "网络竟然崩溃了";
    public static final String ERRCODE_NO_NETWORK = "ANDROID_SYS_NO_NETWORK";
    public static final String ERRCODE_JSONDATA_BLANK = "ANDROID_SYS_JSONDATA_BLANK";
    public static final String ERRMSG_JSONDATA_BLANK = "返回JSONDATA为空";
    public static final String ERRCODE_JSONDATA_PARSE_ERROR = "ANDROID_SYS_JSONDATA_PARSE_ERROR";
    public static final String ERRMSG_JSONDATA_PARSE_ERROR = "解析JSONDATA错误";

    public static boolean isSuccess(String retCode) {
        return ERRCODE_SUCCESS.equals(retCode);
    }

    public static boolean isSessionInvalid(String retCode) {
        return "FAIL_SYS_SESSION_EXPIRED".equals(retCode) || "ERR_SID_INVALID".equals(retCode)
                || "ERRCODE_AUTH_REJECT".equals(retCode);
    }

    public static boolean isNetworkError(String retCode) {
        return ERRCODE_NETWORK_ERROR.equals(retCode) || ERRCODE_NO_NETWORK.equals(retCode);
    }

    public static boolean isSystemError(String retCode) {
        return retCode != null && (retCode.startsWith("FAIL_SYS_") || retCode.startsWith("ANDROID_SYS_"));
    }

    /** A short code for an error code: network, parse, session or service errors; null for success. */
    public static String getMappingCodeByErrorCode(String errorCode) {
        if (errorCode == null || isSuccess(errorCode)) {
            return null;
        }
        if (isNetworkError(errorCode)) {
            return "NETWORK";
        }
        if (isSessionInvalid(errorCode)) {
            return "SESSION";
        }
        if (errorCode.startsWith("ANDROID_SYS_")) {
            return "CLIENT";
        }
        if (errorCode.startsWith("FAIL_SYS_")) {
            return "SERVICE";
        }
        return "BIZ";
    }

    public static String appendMappingCode(int responseCode, String mappingCodeSuffix) {
        if (mappingCodeSuffix == null) {
            return null;
        }
        return mappingCodeSuffix + "-" + responseCode;
    }
}
