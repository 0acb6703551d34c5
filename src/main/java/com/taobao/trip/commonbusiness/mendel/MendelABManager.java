/*
 * Asks the A/B service over MTOP for one group's experiments and returns a MendelBeanData per
 * experiment through ICallBack. requestABInfoAsync dispatches a message whose convertToNeedObject
 * turns the raw bucketMap into that map. Its FusionCallBack passes the map to callBackSuccess in
 * onFinish, or the error code and message to callBackFailue in onFailed. One shared instance is
 * reached through getInstance.
 */
package com.taobao.trip.commonbusiness.mendel;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.configcenter.ab.MendelABRequest;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the A/B service for the experiments of one group and hands back each experiment's
 * result, keyed by experiment.
 */
public class MendelABManager {

    private static final MendelABManager sInstance = new MendelABManager();

    public interface ICallBack {
        void callBackSuccess(Map<String, MendelBeanData> abResults);

        void callBackFailue(int requestCode, String requestMsg);
    }

    private MendelABManager() {
    }

    public static MendelABManager getInstance() {
        return sInstance;
    }

    public void requestABInfoAsync(String group, final ICallBack callBack) {
        MendelABRequest.Request request = new MendelABRequest.Request();
        request.group = group;
        // The map built here is what onFinish later casts out of getResponseData().
        MTopNetTaskMessage<MendelABRequest.Request> message = new MTopNetTaskMessage<MendelABRequest.Request>(request, MendelABRequest.Response.class) {
            @Override
            public Object convertToNeedObject(Object o) {
                // Any object other than a Response gives null, so callBackSuccess can receive
                // null.
                if (!(o instanceof MendelABRequest.Response)) {
                    return null;
                }
                JSONObject data = ((MendelABRequest.Response) o).getData();
                JSONObject bucketMap = data == null ? null : data.getJSONObject("bucketMap");
                Map<String, MendelBeanData> results = new HashMap<>();
                // A missing data or bucketMap gives an empty map, not null. Example:
                // {"exp1":{"bucketName":"B"}} becomes key exp1 with a MendelBeanData whose
                // bucketName is "B". Keys with a null value are left out.
                if (bucketMap != null) {
                    for (String key : bucketMap.keySet()) {
                        JSONObject object = bucketMap.getJSONObject(key);
                        if (object != null) {
                            results.put(key, object.toJavaObject(MendelBeanData.class));
                        }
                    }
                }
                return results;
            }
        };
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                // The base handling runs first; a null callBack is allowed and then nothing is
                // reported.
                super.onFailed(fusionMessage);
                if (callBack != null) {
                    callBack.callBackFailue(fusionMessage.getErrorCode(), fusionMessage.getErrorMsg());
                }
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                if (callBack != null) {
                    // The cast is unchecked: it relies on convertToNeedObject having produced this
                    // map or null.
                    callBack.callBackSuccess((Map<String, MendelBeanData>) fusionMessage.getResponseData());
                }
            }
        });
        FusionBus.getInstance().dispatch(message);
    }
}
