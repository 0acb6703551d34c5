/*
 * Builds upload form parameters and posts them in the background. generateParams merges its
 * arguments with the identity values in DartsNetConstant, and generateErrorInfos turns an
 * ErrorInfo's list into JSON for the errorInfo field. sendPostRequestAsync queues a DartsRequest
 * on one worker thread, so uploads run one at a time in the order they are submitted. Without an
 * explicit callback, results go to DartsNetCallBack, which only logs them.
 */
package com.zenvelix.darts.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zenvelix.darts.net.bean.ErrorInfo;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DartsNetManager {
    private static DartsNetManager instance = new DartsNetManager();
    /**
     * A single worker means each upload finishes before the next starts, so one slow connection
     * delays every later one.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private DartsNetManager() {

    }

    public static DartsNetManager getInstance() {
        return instance;
    }

    public void sendPostRequestAsync(final String httpPostUrl, final HashMap<String, String> params) {
        sendPostRequestAsync(httpPostUrl, params, new DartsNetCallBack());
    }

    /**
     * Returns at once. The callback runs later on the executor thread, not on the caller's thread.
     */
    public void sendPostRequestAsync(final String httpPostUrl, final HashMap<String, String> params, final DartsRequest.DartsRequestCallBack callback) {
        if (executor != null) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    new DartsRequest().requestPost(httpPostUrl, params, callback);
                }
            };
            executor.execute(task);
        }
    }

    /**
     * eventId, arg1, errorInfo, toolVersion, the app version and the utdid are stored as given,
     * even when null. A null value makes URLEncoder.encode throw in DartsRequest, and requestPost
     * then reports that through onFailure instead of sending.
     */
    public HashMap<String, String> generateParams(String eventId, String pageName, String url,
                                                   String pre, String errorInfo,
                                                   String arg1, String args, String toolVersion) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(DartsNetConstant.UPLOAD_PARAM_KEY_APP_ID, DartsNetConstant.APP_ID_ANDROID);
        params.put(DartsNetConstant.UPLOAD_PARAM_KEY_PLATFORM, DartsNetConstant.PLATFORM_ANDROID);
        params.put(DartsNetConstant.UPLOAD_PARAM_KEY_EVENT_ID, eventId);
        params.put(DartsNetConstant.UPLOAD_PARAM_KEY_APP_VERSION, DartsNetConstant.getAppVersion());
        params.put(DartsNetConstant.UPLOAD_PARAM_KEY_PAGE_NAME, TextUtils.isEmpty(pageName) ? "" : pageName);
        params.put(DartsNetConstant.UPLOAD_PARAM_KEY_ARGS1, arg1);
        params.put(DartsNetConstant.UPLOAD_PARAM_KEY_URL, TextUtils.isEmpty(url) ? "" : url);
        params.put(DartsNetConstant.UPLOAD_PARAM_KEY_PRE, TextUtils.isEmpty(pre) ? "" : pre);
        params.put(DartsNetConstant.UPLOAD_PARAM_KEY_ERROR_INFO, errorInfo);
        params.put(DartsNetConstant.UPLOAD_PARAM_KEY_ARGS, convertMapStringToJson(args));
        params.put(DartsNetConstant.UPLOAD_PARAM_KEY_USERID, TextUtils.isEmpty(DartsNetConstant.getUserId()) ? "" : DartsNetConstant.getUserId());
        params.put(DartsNetConstant.UPLOAD_PARAM_KEY_USERNICK, TextUtils.isEmpty(DartsNetConstant.getUserNick()) ? "" : DartsNetConstant.getUserNick());
        params.put(DartsNetConstant.UPLOAD_PARAM_KEY_UTDID, DartsNetConstant.getAppUtDid());
        params.put(DartsNetConstant.UPLOAD_PARAM_KEY_TOOL_VERSION, toolVersion);
        return params;
    }

    public String generateErrorInfos(ErrorInfo errorInfo) {
        // Returns "" when the ErrorInfo, its list or the list is empty or null, so the value from
        // here is never null.
        if (errorInfo != null && errorInfo.getErrorInfos() != null && errorInfo.getErrorInfos().size() > 0) {
            return JSON.toJSONString(errorInfo.getErrorInfos());
        } else {
            return "";
        }
    }

    // Turns a map's toString() form ({k=v,k2=v2}) into a JSON-like string ({"k":"v","k2":"v2"})
    private String convertMapStringToJson(String orgInput) {
        // Null or empty input is returned unchanged. Every brace, comma and equals sign is
        // rewritten, including ones inside values. Traced example: "{a=1, b=2}" becomes {"a":"1","
        // b":"2"}, and the space after the comma stays part of the second key.
        return !TextUtils.isEmpty(orgInput) ? orgInput.replaceAll("[{]", "{\"").replaceAll("[}]", "\"}").replaceAll("=", "\":\"").replaceAll(",", "\",\"") : orgInput;
    }

}
