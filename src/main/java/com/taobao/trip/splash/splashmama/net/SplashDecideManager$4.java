/*
 * Callback for a decision request. On failure it reports a predict time, logs the server error
 * message under the Splash tag and then reads the manager's retry counter. On finish it starts
 * assembling a log message.
 */
package com.taobao.trip.splash.splashmama.net;

import android.os.SystemClock;

import com.taobao.trip.splash.splashmama.utils.SplashDiyEventUtils;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

class SplashDecideManager$4 extends FusionCallBack {

    @Override
    public void onFailed(FusionMessage message) {
        super.onFailed(message);
        SplashDiyEventUtils.reportPredictTime(SystemClock.uptimeMillis() - 0L);
        UniApi.getLogger().e("Splash", message.getErrorMsg());
        SplashDecideManager.getRetryCount(null);
        throw null;
    }

    @Override
    public void onFinish(FusionMessage message) {
        new StringBuilder().append("\u51b3\u7b56\u63a5\u53e3[mtop.zenvelix.crm.screen.predict]\u8bf7\u6c42\u6210\u529f [");
        System.currentTimeMillis();
        throw null;
    }
}
