/*
 * Runs one MiniPay payment in its own short-lived activity and reports the outcome to AlipayPlugin
 * in a broadcast limited to this app's package. The request id from the launch intent is kept in a
 * field and echoed in every result broadcast, so the waiting callback can be matched. Once the
 * intent is read, each path sends a result and finishes. A null intent finishes with no broadcast.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import mivevan.android.minipay.MiniPay;

import app.bridge.DebugAppender;
import app.bridge.LogConcatPrinter;
import app.bridge.PrefixedBuilderFactory;

public class AlipayProxyActivity extends Activity {
    public static final String ACTION_ALIPAY_RESULT = "mivevan.android.jsbridge.ALIPAY_RESULT";
    public static final String EXTRA_ORDER_INFO = "order_info";
    public static final String EXTRA_EXTEND_PARAMS = "extend_params";
    public static final String EXTRA_CALLBACK_URL = "callback_url";
    public static final String EXTRA_REQUEST_ID = "request_id";
    /**
     * Same key string as EXTRA_REQUEST_ID, so the id uses one name in both directions.
     */
    public static final String RESULT_REQUEST_ID = "request_id";
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_STATUS = "result_status";
    public static final String RESULT_MEMO = "memo";
    public static final String RESULT_RESULT = "result";

    /**
     * Read once in onCreate and echoed by every sendResult call.
     */
    private String requestId;

    private void sendResult(boolean success, String resultStatus, String memo, String result) {
        Intent intent = new Intent(ACTION_ALIPAY_RESULT);
        // setPackage keeps the broadcast inside this app, where AlipayPlugin's receiver listens
        // for ACTION_ALIPAY_RESULT.
        intent.setPackage(getPackageName());
        intent.putExtra(RESULT_REQUEST_ID, requestId);
        intent.putExtra(RESULT_SUCCESS, success);
        intent.putExtra(RESULT_STATUS, resultStatus);
        intent.putExtra(RESULT_MEMO, memo);
        intent.putExtra(RESULT_RESULT, result);
        sendBroadcast(intent);
        DebugAppender.appendAndLogDebug(new StringBuilder().append("sendResult: success=").append(success).append(" requestId="), requestId, "AlipayProxyActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            Log.e("AlipayProxyActivity", "onCreate: intent is null, finishing");
            finish();
            return;
        }

        requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
        String orderInfo = intent.getStringExtra(EXTRA_ORDER_INFO);
        String extendParams = intent.getStringExtra(EXTRA_EXTEND_PARAMS);
        String callbackUrl = intent.getStringExtra(EXTRA_CALLBACK_URL);

        Log.d("AlipayProxyActivity", PrefixedBuilderFactory.newBuilder("onCreate: requestId=").append(requestId).append(" orderInfo=").append(orderInfo).toString());

        // An empty order fails at once with status "6001" and this memo, without calling MiniPay.
        if (orderInfo == null || orderInfo.isEmpty()) {
            Log.e("AlipayProxyActivity", "onCreate: orderInfo is empty, finishing");
            sendResult(false, "6001", "orderInfo is empty", "");
            finish();
            return;
        }

        try {
            // This activity is passed as the host for the payment. Each listener outcome
            // broadcasts its three values and then finishes the activity.
            MiniPay.getInstance().payByOrderInfo(this, orderInfo, extendParams, new MiniPay.OnPayListener() {
                @Override
                public void onPaySuccess(String resultStatus, String memo, String result) {
                    LogConcatPrinter.logConcat("onPaySuccess: resultStatus=", resultStatus, "AlipayProxyActivity");
                    sendResult(true, resultStatus, memo, result);
                    finish();
                }

                @Override
                public void onPayFailed(String resultStatus, String memo, String result) {
                    Log.d("AlipayProxyActivity", "onPayFailed: resultStatus=" + resultStatus + " memo=" + memo);
                    sendResult(false, resultStatus, memo, result);
                    finish();
                }
            }, callbackUrl);
        } catch (Throwable e) {
            // A throw while starting the payment is reported with status "6001" and the exception
            // message as memo, the same shape as the empty-order case.
            Log.e("AlipayProxyActivity", PrefixedBuilderFactory.newBuilder("pay error: ").append(e.getMessage()).toString(), e);
            sendResult(false, "6001", e.getMessage(), "");
            finish();
        }
    }
}
