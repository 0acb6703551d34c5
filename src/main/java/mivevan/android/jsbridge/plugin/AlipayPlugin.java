/*
 * Starts a payment from JS by handing the order string and extra parameters to
 * AlipayProxyActivity, then answers the JS call when that activity broadcasts a result. Each call
 * gets a random request id, which keys its callback in the static pendingCallbacks map and travels
 * in the launch intent. The broadcast carries the id back, so the receiver can remove and answer
 * the matching callback. A single receiver is registered on the application context on the first
 * call and shared by all later calls; this class never unregisters it. A callback whose broadcast
 * never arrives stays in the map.
 */
package mivevan.android.jsbridge.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import app.bridge.DebugAppender;
import app.bridge.JsonObjectFactory;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@JsApiMetaData(
    method = "alipay",
    runOnMainThread = false,
    securityLevel = 0
)
@AutoService(JsApiPlugin.class)
public class AlipayPlugin extends JsApiPlugin {
    /**
     * Holds the JS callback for one request until its result broadcast arrives.
     */
    static class PendingCallback {
        final JsCallBackContext callback;
        PendingCallback(JsCallBackContext cb) { this.callback = cb; }
    }

    /**
     * Concurrent because calls arrive off the main thread (runOnMainThread is false), while
     * onReceive runs on the main thread.
     */
    static final ConcurrentHashMap<String, PendingCallback> pendingCallbacks = new ConcurrentHashMap<>();

    private static volatile BroadcastReceiver resultReceiver = null;
    /**
     * Double-checked under the class lock, so concurrent first calls register only one receiver;
     * volatile makes the write visible to the unlocked first check.
     */
    private static volatile boolean receiverRegistered = false;

    protected void alipay(JSONObject args, final JsCallBackContext callback) {
        final String orderInfo = args.getString("order_str");
        String callbackUrl = args.getString("page_url");
        
        // The defaults are set before ext_params is merged, so user_token_type or user_token keys
        // in ext_params override them.
        JSONObject extendParams = JsonObjectFactory.jsonObjectOf("user_token_type", "tbsid");
        String sid = UniApi.getLogin().getSid();
        extendParams.put("user_token", sid);

        if(args.containsKey("ext_params")) {
            try {
                // ext_params is read as a string and parsed. A parse failure ends the call with
                // "-2" before any request id is stored, so nothing is left pending.
                JSONObject extParams = JSON.parseObject(args.getString("ext_params"));
                extendParams.putAll(extParams);
            }catch (Exception e) {
                callback.error("-2", "ext_params is not json", true);
                return;
            }
        }

        final String requestId = UUID.randomUUID().toString();
        // The callback is stored before the receiver is registered or the activity starts, so no
        // result can arrive for an id that is not yet in the map.
        pendingCallbacks.put(requestId, new PendingCallback(callback));

        if (!receiverRegistered) {
            synchronized (AlipayPlugin.class) {
                if (!receiverRegistered) {
                    resultReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (!AlipayProxyActivity.ACTION_ALIPAY_RESULT.equals(intent.getAction())) {
                                return;
                            }
                            String receivedRequestId = intent.getStringExtra(AlipayProxyActivity.EXTRA_REQUEST_ID);
                            boolean success = intent.getBooleanExtra(AlipayProxyActivity.RESULT_SUCCESS, false);
                            String resultStatus = intent.getStringExtra(AlipayProxyActivity.RESULT_STATUS);
                            String memo = intent.getStringExtra(AlipayProxyActivity.RESULT_MEMO);
                            String resultStr = intent.getStringExtra(AlipayProxyActivity.RESULT_RESULT);

                            DebugAppender.appendAndLogDebug(new StringBuilder().append("onReceive: requestId=").append(receivedRequestId).append(" success=").append(success).append(" resultStatus="), resultStatus, "AlipayPlugin");

                            // remove lets each id be answered at most once; a repeated or unknown
                            // id is only logged.
                            PendingCallback pending = pendingCallbacks.remove(receivedRequestId);
                            if (pending == null) {
                                Log.w("AlipayPlugin", "onReceive: no pending callback for requestId=" + receivedRequestId);
                                return;
                            }

                            JsCallBackContext callback = pending.callback;
                            CallBackResult result = new CallBackResult();
                            result.addData("resultStatus", resultStatus);
                            result.addData("memo", memo);
                            result.addData("result", resultStr);

                            // success is false when the extra is absent. Both branches return the
                            // same three fields.
                            if (success) {
                                callback.success(result);
                            } else {
                                callback.error(result);
                            }
                        }
                    };
                    IntentFilter filter = new IntentFilter(AlipayProxyActivity.ACTION_ALIPAY_RESULT);
                    
                    // Registering on the application context ties the receiver to the process
                    // rather than to mContext.
                    mContext.getApplicationContext().registerReceiver(resultReceiver, filter);
                    receiverRegistered = true;
                    Log.d("AlipayPlugin", "ensureReceiverRegistered: registered");
                }
            }
        }

        Intent intent = new Intent(mContext, AlipayProxyActivity.class);
        intent.putExtra(AlipayProxyActivity.EXTRA_ORDER_INFO, orderInfo);
        intent.putExtra(AlipayProxyActivity.EXTRA_EXTEND_PARAMS, extendParams.toJSONString());
        intent.putExtra(AlipayProxyActivity.EXTRA_CALLBACK_URL, callbackUrl);
        intent.putExtra(AlipayProxyActivity.EXTRA_REQUEST_ID, requestId);
        // NEW_TASK lets startActivity work when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);

        Log.d("AlipayPlugin", "alipay: started AlipayProxyActivity, requestId=" + requestId);
    }

    @Override
    protected boolean execute(String method, JSONObject args, JsCallBackContext callback) {
        // Only "alipay" is handled; any other method returns false.
        if("alipay".equals(method)) {
            alipay(args, callback);
            return true;
        }
        return false;
    }
}
