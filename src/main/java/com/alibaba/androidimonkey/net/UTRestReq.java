/*
 * Sends a script run's report to a URL and returns the server's JSON reply. requestJson reads
 * app_key, app_version, utdid, imei and imsi from ConfigUtil and places them in a header map. It
 * passes that map with the run statistics to UTRestReqSend.sendLogByUrl. Any exception, from a
 * missing URL, app key or version to an unparsable or rejected reply, is logged and turned into a
 * null return.
 */
package com.alibaba.androidimonkey.net;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.androidimonkey.utils.ConfigUtil;
import com.alibaba.androidimonkey.utils.LogUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据发送实现类
 *
 */
public class UTRestReq {

    /**
     * Everything after context, including the result map, is forwarded unchanged to sendLogByUrl.
     */
    public static JSONObject requestJson(String url, Context context, long startMemory, String executeScript, int mExecuteNum, Object mStartTimeString, Object mStartUseTimeString, Object mOperatingTimeString, Map<String, String> result) {
        try {
            if (url == null ) {
                throw new RuntimeException("url is null");
            }
            String appKey = ConfigUtil.getValue("app_key");
            if (TextUtils.isEmpty(appKey)) {
                throw new RuntimeException("no appkey");
            }
            String appVersion = ConfigUtil.getValue("app_version");
            if (TextUtils.isEmpty(appVersion)) {
                throw new RuntimeException("no appVersion");
            }
            // Unlike app key and version, these three values are not checked, so their header
            // entries may hold null or empty values.
            String utdid = ConfigUtil.getValue("utdid");
            String imei = ConfigUtil.getValue("imei");
            String imsi = ConfigUtil.getValue("imsi");
            Map<String, String> headerParams = new HashMap<String, String>();
            headerParams.put("APP_KEY", appKey);
            headerParams.put("APP_VERSION", appVersion);
            headerParams.put("UTDID", utdid);
            headerParams.put("IMEI", imei);
            headerParams.put("IMSI", imsi);
            String res = UTRestReqSend.sendLogByUrl(url, context , headerParams, startMemory, executeScript, mExecuteNum, mStartTimeString, mStartUseTimeString, mOperatingTimeString, result);
            LogUtil.info("请求返回：" + res);
            // 解析返回值，如果不是以success成功则抛出异常
            JSONObject resultJson = JSONObject.parseObject(res);
            // For example, {"success":false} is rejected and {"success":true} is returned, while a
            // reply without a success key makes get return null, so toString throws and the method
            // returns null.
            if (resultJson == null || "false".equals(resultJson.get("success").toString())) {
                LogUtil.error("返回指令失败：" + res);
                throw new RuntimeException("返回指令失败：" + res);
            } else {
                return resultJson;
            }
        } catch (Exception e) {
            LogUtil.exception("sendLogByUrl", e);
        }
        // Reached only through the catch block, so null always means the request or its reply
        // failed.
        return null;
    }
}
