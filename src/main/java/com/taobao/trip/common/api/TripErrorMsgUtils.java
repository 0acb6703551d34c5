/*
 * Loads an error-code-to-description table from a JSON resource file and answers lookups from it.
 * The private constructor finds the file through DynamicResourceUtils, reads it and parses it into
 * a map, and getInstance builds that single instance on its first call, so the file is read once
 * per instance. When $ipChange holds an IpChange, getInstance and getErrorDesc hand the call to
 * its ipc$dispatch with a method signature string instead of running their own body.
 */
package com.taobao.trip.common.api;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.update.DynamicResourceUtils;
import com.taobao.trip.common.util.TLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class TripErrorMsgUtils {

    public static transient volatile IpChange $ipChange;

    private static TripErrorMsgUtils instance;
    /**
     * Stays null when the resource path is empty or when reading or parsing fails, and then every
     * getErrorDesc call returns null.
     */
    private Map<String, String> errorDescMap;

    static {
        ReportUtil.a(-786013295);
    }

    public static TripErrorMsgUtils getInstance() {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            if (null == instance) {
                instance = new TripErrorMsgUtils();
            }
            return instance;
        }
        return (TripErrorMsgUtils) ipChange.ipc$dispatch("getInstance.()Lcom/taobao/trip/common/api/TripErrorMsgUtils;", new Object[0]);
    }

    private TripErrorMsgUtils() {
        // An empty path skips all reading, so the instance is still created but has no map.
        String resourceAbsolutePath = DynamicResourceUtils.getInstance().getResourceAbsolutePath(null, "mtop_error_msg_config.json");
        if (!TextUtils.isEmpty(resourceAbsolutePath)) {
            BufferedReader bufferedReader = null;
            InputStreamReader inputStreamReader = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(resourceAbsolutePath);
                inputStreamReader = new InputStreamReader(fileInputStream);
                bufferedReader = new BufferedReader(inputStreamReader);
                String content = "";
                // Lines are joined without separators; strict JSON allows newlines only as
                // whitespace between tokens, so dropping them leaves the text parseable.
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    content = content + readLine;
                }
                // A top-level array or scalar makes this cast throw ClassCastException, which the
                // catch below logs, leaving the map null.
                errorDescMap = (Map) JSON.parse(content);
            } catch (Exception e) {
                Log.w("StackTrace", e);
            } finally {
                // Each reader is closed in its own try, outermost wrapper first, so a failure
                // closing one does not skip closing the others.
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (Exception e) {
                        TLog.w("", e);
                    }
                }
                if (inputStreamReader != null) {
                    try {
                        inputStreamReader.close();
                    } catch (Exception e) {
                        TLog.w("", e);
                    }
                }
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception e) {
                        TLog.w("", e);
                    }
                }
            }
        }
    }

    public String getErrorDesc(String errorCode) {
        IpChange ipChange = $ipChange;
        if (!(ipChange instanceof IpChange)) {
            Map<String, String> map = errorDescMap;
            // Returns null both for an unknown code and when no table was loaded, so callers
            // cannot tell the two apart.
            if (map != null && map.containsKey(errorCode)) {
                return errorDescMap.get(errorCode);
            }
            return null;
        }
        return (String) ipChange.ipc$dispatch("getErrorDesc.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, errorCode});
    }

}
