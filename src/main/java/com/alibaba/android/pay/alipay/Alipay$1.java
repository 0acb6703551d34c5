/*
 * Listens for Alipay PayTask results and writes each failure status to the Android log under the
 * tag Alipay.
 */
package com.alibaba.android.pay.alipay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.android.app.pay.PayTask;

import java.util.Objects;

class Alipay$1 implements PayTask.OnPayListener {
    @Override
    public void onPayFailed(final Context context, final String resultStatus, final String memo, final String result) {
        // Four fixed status codes share one log message, and any other status is logged with its
        // code appended. TextUtils.equals treats null safely, so a null resultStatus matches none
        // of the four.
        if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004") || TextUtils.equals(resultStatus, "6006") || TextUtils.equals(resultStatus, "6001")) {
            Log.d("Alipay", "onPayFailed: \u672a\u51b3");
            Objects.requireNonNull(null);
            throw null;
        }
        Log.d("Alipay", "onPayFailed: " + resultStatus);
        Objects.requireNonNull(null);
        throw null;
    }

    @Override
    public void onPaySuccess(final Context context, final String resultStatus, final String memo, final String result) {
        Objects.requireNonNull(null);
        throw null;
    }
}
