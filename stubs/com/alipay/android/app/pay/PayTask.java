// Stand-in for the Alipay payment SDK's pay task: there is no cashier here, so every payment is answered as failed (unpaid) and no prepose-cashier parameters are given.
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class PayTask {

    public interface OnPayListener {
        void onPayFailed(Context pluginContext, String resultCode, String resultInfo, String extraInfo);

        void onPaySuccess(Context pluginContext, String resultCode, String resultInfo, String extraInfo);
    }

    public interface TaoBaoOnPayListener extends OnPayListener {
        void onTaoBaoPayFailed(Context pluginContext, String resultCode, String resultInfo, String extraInfo,
                               String accountNo, String bindId, String externalAgreementNo);

        void onTaoBaoPaySuccess(Context pluginContext, String resultCode, String resultInfo, String extraInfo,
                                String accountNo, String bindId, String externalAgreementNo);
    }

    private static final String RESULT_UNPAID = "-1";
    private static final String INFO_UNPAID = "payment service unavailable";

    private final Activity activity;
    private final OnPayListener listener;

    public PayTask(Activity activity, OnPayListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void pay(String orderInfo, String callbackUrl) {
        answerUnpaid();
    }

    public void pay(String orderInfo, String cashierData, String callbackUrl) {
        answerUnpaid();
    }

    private void answerUnpaid() {
        if (listener == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener instanceof TaoBaoOnPayListener) {
                    ((TaoBaoOnPayListener) listener).onTaoBaoPayFailed(activity, RESULT_UNPAID, INFO_UNPAID, "", "", "", "");
                } else {
                    listener.onPayFailed(activity, RESULT_UNPAID, INFO_UNPAID, "");
                }
            }
        });
    }

    /**
     * No cashier, so no parameters: an empty object.
     */
    public static JSON getPreposeCashierRequestParams(Activity activity, Context context) {
        return new JSONObject();
    }
}
