/*
 * Builds and sends one splash decision request. It takes an uptime start mark and fills the
 * request with the user id, a copy of the cached strategy identifiers and the shared device data.
 * It wraps the request in SplashDecideManager$2$1 so the reply is unwrapped to a
 * SplashDecideModel. The attached callback reports the elapsed predict time on both failure and
 * finish before passing the outcome to SplashDecideManager. Dispatch through FusionBus is handed
 * off, and results arrive in the callback.
 */
package com.taobao.trip.splash.splashmama.net;

import android.os.SystemClock;

import com.taobao.trip.splash.splashmama.SplashManager2;
import com.taobao.trip.splash.splashmama.file.SplashSharedPreferences;
import com.taobao.trip.splash.splashmama.model.SplashCacheData;
import com.taobao.trip.splash.splashmama.model.SplashDecideModel;
import com.taobao.trip.splash.splashmama.utils.SplashDiyEventUtils;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;

class SplashDecideManager$2 implements java.lang.Runnable {

    @Override
    public void run() {
        // Taken before the request is built, so the reported predict time covers request assembly
        // as well as the network round trip; uptimeMillis is not affected by wall-clock changes.
        final long startTime = SystemClock.uptimeMillis();
        RequestCRMDecideSplashNet.Request request = new RequestCRMDecideSplashNet.Request();
        request.deviceUid = UniApi.getUserCenter().getOldUserId();
        SplashCacheData cacheData = SplashManager2.getInstance().getCacheData();
        ArrayList<SplashCacheData.SplashCacheIdentify> identifyList = null;
        // When the cache has no identifier list, strategyList stays null rather than an empty
        // list; null entries inside the list are dropped.
        if (cacheData.identifies != null) {
            identifyList = new ArrayList<>();
            for (SplashCacheData.SplashCacheIdentify identify : cacheData.identifies) {
                if (identify != null) {
                    // New identify objects keep the request from sharing instances with the cache
                    // data.
                    identifyList.add(new SplashCacheData.SplashCacheIdentify(identify.uniqueId, identify.strategyId, identify.showedTimes, identify.showTimes));
                }
            }
        }
        request.strategyList = identifyList;
        String oaid = SplashSharedPreferences.getOaid();
        request.extParams = SplashDeviceGen.SingletonHolder.INSTANCE.getDeviceData(oaid);
        FusionMessage message = new SplashDecideManager$2$1(this, request, RequestCRMDecideSplashNet.Response.class);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage resultMessage) {
                super.onFailed(resultMessage);
                SplashDiyEventUtils.reportPredictTime(SystemClock.uptimeMillis() - startTime);
                UniApi.getLogger().e("Splash", resultMessage.getErrorMsg());
                SplashDecideManager.handleDecideError(null, null, resultMessage.getErrorDesp());
                throw null;
            }

            @Override
            public void onFinish(FusionMessage resultMessage) {
                super.onFinish(resultMessage);
                SplashDiyEventUtils.reportPredictTime(SystemClock.uptimeMillis() - startTime);
                SplashDecideManager.handleDecideResult(null, null, (SplashDecideModel) resultMessage.getResponseData());
                throw null;
            }
        });
        FusionBus.getInstance().dispatch(message);
    }
}
