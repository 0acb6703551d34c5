/*
 * Handles an incoming fusion message by building a dynamic-config request from the app's version
 * name and the worker DB version, then sending it as an MTop network message on the fusion bus.
 * The network message's callbacks write their outcome back into the original message `msg`. On
 * failure they copy the error code, message and description. On finish they copy the response
 * data, or null if it cannot be read as a JSON object. The method returns false right after
 * dispatching, without waiting for either callback.
 */
package com.taobao.trip.commonservice.impl.update.net;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.update.DynamicResourceUtils;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

public class GetDynamicConfigActor extends FusionActor {
    @Override
    public boolean processFusionMessage(final FusionMessage msg) {
        String versionName = VersionUtils.getVersionName(context);
        String dbVersion = DynamicResourceUtils.getInstance().getWorkerDbVersion();
        final DynamicConfigData.Request request = new DynamicConfigData.Request();
        request.setAppVersion(versionName);
        request.setDbVersion(dbVersion);
        // The request and the expected response class travel together, so the network layer can
        // parse the reply into a DynamicConfigData.Response.
        FusionMessage fusionMessage = new MTopNetTaskMessage<DynamicConfigData.Request>(request, DynamicConfigData.Response.class) {
            private static final long serialVersionUID = 1L;

            @Override
            public Object convertToNeedObject(Object returnDataJsonObj) {
                if (returnDataJsonObj instanceof DynamicConfigData.Response) {
                    return ((DynamicConfigData.Response) returnDataJsonObj).getData();
                }
                return null;
            }
        };
        fusionMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                msg.setError(fusionMessage.getErrorCode(), fusionMessage.getErrorMsg(), fusionMessage.getErrorDesp());
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                // If the response data is not a JSONObject the cast throws, and the catch stores
                // null instead of letting the callback fail.
                try {
                    JSONObject responseJsonObj = (JSONObject) fusionMessage.getResponseData();
                    msg.setResponseData(responseJsonObj);
                } catch (Throwable t) {
                    msg.setResponseData(null);
                }
            }
        });
        FusionBus.getInstance().dispatch(fusionMessage);
        return false;
    }
}
