/*
 * Sends one real-time data request, or skips the network, according to a strategy bean's request
 * strategy. The local action array is first parsed into a JSON result. With AFTER_TAP, the bean's
 * MTOP request gets that result through the optional params hook and is dispatched as a POST on
 * the FusionBus, and its callback later hands local and remote data to the strategy callback. With
 * USER_CONTROL, only the local result is delivered, at once. The return value is requestKey only
 * when a request was dispatched; otherwise it is null.
 */
package com.taobao.trip.common.app.realtimedata;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 主动请求策略
 */
public class RealTimeRequestChannel {
    /**
     *
     * @param strategyBean 策略配置
     * @param localAction  本地动作的结果
     * @param realTimeDataCallback     实时结果的回调
     * @param requestKey 每次请求的key
     */
    public static String requestAction(final Context context, final RealTimeStrategyBean strategyBean, final JSONArray localAction, final IRealTimeDataCallBack realTimeDataCallback, final String requestKey){
        // A missing bean ends the call before the local data is parsed, and no callback is made.
        if (strategyBean == null){
            return null;
        }
        // 本地的数据解析
        final JSONObject localResult = RealTimeDataUtils.parseLocalData(localAction);
        // 请求策略:规则触发请求， 用户手动请求
        RealTimeRequestStrategy requestStrategy = strategyBean.getRequestStrategy();
        if (requestStrategy == null){
            return null;
        }

        switch (requestStrategy){
            case AFTER_TAP:
                // 立刻触发后台请求
                final IMTOPDataObject request = strategyBean.getMtopRequest();
                // The params hook is optional; when it is present it receives the parsed local
                // result and the request object before dispatch, so it can fill request fields
                // from local actions.
                IRealTimeRequestParams iRequestParams = strategyBean.getIRequestParams();
                // Without a configured MTOP request nothing is sent and the callback never fires,
                // so the caller only sees null.
                if (request == null){
                    return null;
                }
                if (iRequestParams != null){
                    iRequestParams.setRequestParams(localResult, request);
                }

                // 后台的回调策略
                final RealTimeCallbackStrategy callbackStrategy = strategyBean.getCallbackStrategy();
                // 最终后台请求回调还是页面的回调
                MTopNetTaskMessage<IMTOPDataObject> msg = new MTopNetTaskMessage<IMTOPDataObject>(request, RealTimeResponse.class);
                msg.setHttpType(NetTaskMessage.HTTP_TYPE.HTTP_TYPE_POST);
                msg.setFusionCallBack(new FusionCallBack() {
                    @Override
                    public void onFailed(FusionMessage fusionMessage) {
                        // Exceptions thrown by the page callback are caught here, so they do not
                        // leave the FusionBus callback.
                        super.onFailed(fusionMessage);
                        try {
                            realTimeDataCallback.onFailed(fusionMessage);
                        }catch (Exception e){
                            UniApi.c().e("RealTimeRequestChannel", e.getMessage());
                        }
                    }

                    @Override
                    public void onFinish(FusionMessage fusionMessage) {
                        super.onFinish(fusionMessage);
                        try {
                            // onFinish is also reached for a response that carries no data, so
                            // emptiness is checked before anything is delivered.
                            RealTimeResponse realTimeResponse = (RealTimeResponse)fusionMessage.getResponseData();
                            // 请求结果是否为空
                            if (realTimeResponse == null || realTimeResponse.getData() == null) {
                                // A null response or null data is routed to this callback's own
                                // onFailed, so the page gets onFailed with the same message rather
                                // than an empty result.
                                this.onFailed(fusionMessage);
                            } else if (callbackStrategy == RealTimeCallbackStrategy.RIGHT_NOW){
                                // 立刻返回结果
                                if (realTimeDataCallback != null) {
                                    // Only the RIGHT_NOW callback strategy delivers here; under
                                    // any other callback strategy a successful response produces
                                    // no callback in this method. The bean pairs the local result
                                    // that was captured when the request was made with the
                                    // response data.
                                    RealTimeDataBean<IMTOPDataObject> bean = new RealTimeDataBean<>();
                                    bean.setLocalDataResult(localResult);
                                    bean.setRequestResult(realTimeResponse.getData());
                                    realTimeDataCallback.onFinish(requestKey, bean);
                                }
                            }
                        }catch (Exception e){
                            UniApi.c().e("RealTimeRequestChannel", e.getMessage());
                        }
                    }
                });
                // requestKey is returned after dispatch so the caller can match it against the key
                // later passed to onFinish.
                FusionBus.getInstance().dispatch(msg);
                return requestKey;
            case USER_CONTROL:
                // 收集用户行为接口
                RealTimeDataBean<IMTOPDataObject> bean = new RealTimeDataBean<>();
                bean.setLocalDataResult(localResult);
                realTimeDataCallback.onFinish(requestKey, bean);
                return null;
            // Any other request strategy does nothing and returns null.
            default:
                return null;
        }
    }
}
