/*
 * Builds the splash fetch request from the manager's deviceInfo, dispatches it on FusionBus and
 * handles the reply. A failure is logged and tracked. A finished reply is processed on the primary
 * pool in five ordered steps: mark test materials, compute the stale URL set, download the first
 * seat's resources, delete stale files and save the seat. Both outcomes clear manager.requesting.
 */
package com.taobao.trip.splash.splashmama.net;

import com.taobao.trip.splash.splashmama.SplashManager2;
import com.taobao.trip.splash.splashmama.base.SplashRunnableManager;
import com.taobao.trip.splash.splashmama.model.SplashItem2;
import com.taobao.trip.splash.splashmama.model.SplashNetModel;
import com.taobao.trip.splash.splashmama.utils.SplashDiyEventUtils;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.HashSet;

class SplashRequestManager$3 implements Runnable {
    SplashRequestManager manager;

    @Override
    public void run() {

        final RequestCRMSplashNet.Request splashNetRequest = new RequestCRMSplashNet.Request();
        // deviceInfo stays null until the main-thread identifier step has run, so a request built
        // earlier passes null here.
        splashNetRequest.extParams = SplashDeviceGen.SingletonHolder.INSTANCE.getDeviceData(manager.deviceInfo);
        splashNetRequest.source = "181.11187363.0.0";

        FusionMessage requestMessage = new SplashRequestManager$3$1(this, splashNetRequest, RequestCRMSplashNet.Response.class);

        requestMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                UniApi.getLogger().e("Splash", fusionMessage.getErrorMsg());
                // 请求接口失败监控
                HashMap<String, String> minorData = new HashMap<>();
                minorData.put("message", fusionMessage.getErrorMsg());
                SplashDiyEventUtils.trackEvent("Zenvelix_SplashScreen_Fetch_Resource_Failed", minorData);
                manager.requesting = false;
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                final SplashNetModel netModel = (SplashNetModel) fusionMessage.getResponseData();
                SplashRunnableManager.executeInPrimaryPool(new Runnable() {
                    @Override
                    public void run() {
                        // handleTestMaterials edits the bids inside netModel in place, so the
                        // download and saveSeat below see the new window and frequency. Any throw
                        // skips the remaining steps; a failure while downloading, for instance,
                        // leaves stale files undeleted and the seat unsaved.
                        try {
                            // 1. 处理测试素材
                            manager.handleTestMaterials(netModel);

                            // 2. 收集本地需要删除的素材列表
                            HashSet urlSetToDelete = manager.collectResourcesToDelete(netModel);

                            // 3. 下载本次需要的素材
                            SplashItem2.SeatBean seatBean;
                            // Only the first seat is used; a null or empty reply yields a null
                            // seat, so downloading is skipped while saveSeat still receives null.
                            if (netModel != null && netModel.getData() != null && netModel.getData().getSeat() != null
                                    && netModel.getData().getSeat().size() != 0) {
                                seatBean = (SplashItem2.SeatBean) netModel.getData().getSeat().get(0);
                            } else {
                                seatBean = null;
                            }
                            manager.downloadResources(seatBean);

                            // 4. 删除本地不需要的素材
                            manager.deleteResources(urlSetToDelete);

                            // 5. 存储seatBean返回值
                            SplashManager2.getInstance().saveSeat(seatBean);

                        } catch (Throwable throwable) {
                            UniApi.getLogger().e("Splash", throwable);
                        }
                    }
                });
                // This runs right after the work is queued, so requesting is already false while
                // the queued steps may still be running.
                manager.requesting = false;
            }
        });
        FusionBus.getInstance().dispatch(requestMessage);
    }
}
