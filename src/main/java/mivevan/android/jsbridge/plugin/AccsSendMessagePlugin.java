/*
 * Sends a JS-supplied message through the ACCS client and answers the JS call with a JSON result
 * built from the reply. sendData returns a data id, and a one-shot response listener is stored
 * under that id in the static onResponsePool. Code holding the id can claim that listener through
 * removeListener. Every reply carries isSuccess, and failures add errorCode and reason. Listener
 * replies are posted to the main looper, while validation and send failures are answered on the
 * calling thread.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.accs.ACCSClient;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.base.TaoBaseService;

import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@JsApiMetaData(
    method = "accs_send_message",
    securityLevel = 1
)
@AutoService(JsApiPlugin.class)
public class AccsSendMessagePlugin extends JsApiPlugin {
    public interface OnResponseListener {
        void onResponse(final int code, final byte[] response, final TaoBaseService.ExtraInfo extInfo);
    }

    /**
     * Keyed by data id. The synchronized wrapper makes single operations thread-safe, but the
     * containsKey check and put in execute remain two separate locked steps.
     */
    static final Map<String, OnResponseListener> onResponsePool = Collections.synchronizedMap(new HashMap<String, OnResponseListener>());

    /**
     * Replaces any listener already stored under the same id.
     */
    public static void addListener(final String dataId, OnResponseListener l) {
        onResponsePool.put(dataId, l);
    }

    /**
     * Returns the removed listener, or null if none was stored, so a caller can claim and invoke
     * it in one step.
     */
    public static OnResponseListener removeListener(final String dataId) {
        return onResponsePool.remove(dataId);
    }

    @Override
    public boolean execute(String action, JSONObject params, final JsCallBackContext callback) {
        // One result object is shared by every branch, including the listener; later branches
        // overwrite keys rather than starting fresh.
        final JSONObject result = new JSONObject();
        // Validation failures report through callback.error but still return true, which marks the
        // method as handled.
        if(params == null || params.isEmpty()) {
            result.put("isSuccess", false);
            result.put("reason", "params error");
            callback.error(result.toJSONString());
            return true;
        }

        final String message = params.getString("message");
        if(TextUtils.isEmpty(message)) {
            result.put("isSuccess", false);
            result.put("reason", "message is empty");
            callback.error(result.toJSONString());
            return true;
        }

        // service_id and user_id go to the request as given, possibly null. The message is encoded
        // with the platform default charset.
        String serviceId = params.getString("service_id");
        String userId = params.getString("user_id");

        String dataId = null;
        try {
            final ACCSManager.AccsRequest request = new ACCSManager.AccsRequest(userId, serviceId, message.getBytes(), (String)null);
            dataId = ACCSClient.getAccsClient().sendData(request);
            // A null or empty id, or one already in the pool, gets no listener. In that case
            // nothing answers the JS call unless sendData threw.
            if (!TextUtils.isEmpty(dataId) && !onResponsePool.containsKey(dataId)) {
                final String finalDataId = dataId;
                onResponsePool.put(dataId, new OnResponseListener() {
                    @Override
                    public void onResponse(final int code, final byte[] response, final TaoBaseService.ExtraInfo extInfo) {
                        // The listener removes itself first, so a single response consumes it
                        // whichever branch follows.
                        onResponsePool.remove(finalDataId);
                        try {
                            // For example, code 404 yields {isSuccess:false, errorCode:404,
                            // reason:"request error"} without reading the response bytes.
                            if(code != 200) {
                                result.put("isSuccess", false);
                                result.put("errorCode", code);
                                result.put("reason", "request error");
                                // Posting to the main looper runs the JS callback on the main
                                // thread, whatever thread delivered the response.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            callback.error(result.toJSONString());
                                        } catch (Exception e) {
                                            UniApi.getLogger().e("AccsSendMessagePlugin", e);
                                        }
                                    }
                                });
                                return;
                            }

                            result.put("isSuccess", true);
                            // Only a non-empty content field gives success. A null body, a parse
                            // failure, a null object, or a missing or empty content field all fall
                            // through to the "unknow error" reply with the received code.
                            JSONObject accsMsg = JSON.parseObject(new String(response));
                            if(accsMsg != null) {
                                String content = accsMsg.getString("content");
                                if(!TextUtils.isEmpty(content)) {
                                    result.put("result", content);
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                callback.success(result.toJSONString());
                                            } catch (Exception e) {
                                                UniApi.getLogger().e("AccsSendMessagePlugin", e);
                                            }
                                        }
                                    });
                                    return;
                                }
                            }

                        } catch (Throwable e){
                            // A failure here is logged and reported to JS as "unknow error".
                            UniApi.getLogger().e("AccsSendMessagePlugin", e);
                        }
                        // Overwrites the isSuccess=true set above for every 200 response that did
                        // not yield content.
                        result.put("isSuccess", false);
                        result.put("errorCode", code);
                        result.put("reason", "unknow error");
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    callback.error(result.toJSONString());
                                } catch (Exception e) {
                                    UniApi.getLogger().e("AccsSendMessagePlugin", e);
                                }
                            }
                        });
                    }
                });
            }
        } catch (Throwable e){
            // dataId is set only once sendData has returned. A throw before that point has no
            // entry to remove, but is still reported. errorCode -8 is used only on this path.
            if(dataId != null) {
                onResponsePool.remove(dataId);
            }

            result.put("isSuccess", false);
            result.put("errorCode", -8);
            result.put("reason", "unknow error");
            callback.error(result.toJSONString());

            UniApi.getLogger().e("AccsSendMessagePlugin", e);
        }

        return true;
    }
}
