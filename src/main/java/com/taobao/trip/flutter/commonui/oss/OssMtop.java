/*
 * Requests temporary storage credentials from a server API through the fusion message bus and
 * passes the result to a listener. fetchStsToken builds the request, picks the API name from the
 * spdyEnabled flag, attaches a callback and dispatches the message. The bus later invokes onFinish
 * or onFailed, which forward either the token or the error code and message to the listener. A
 * single lazily created instance is shared through getInstance.
 */
package com.taobao.trip.flutter.commonui.oss;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

public class OssMtop {
    /**
     * Set on the first getInstance call; the class keeps no other state.
     */
    private static OssMtop instance;

    public static OssMtop getInstance() {
        if(instance == null) {
            instance = new OssMtop();
        }
        return instance;
    }

    /**
     * Returns right after dispatching; the listener is called later and only from onFinish or
     * onFailed, so on cancel it is never called.
     */
    public void fetchStsToken(int region, final OssMtopListener listener, boolean spdyEnabled){
        UniApi.getLogger().d("OssMtop", "GetAcquireToken 查询服务端数据");
        OssAcessTokenRequest.Request request = new OssAcessTokenRequest.Request();
        if(spdyEnabled){
            request.setAPI_NAME("mtop.zenvelix.travelvc.common.oss.stsToken");
        }else{
            request.setAPI_NAME("mtop.alitrip.tripwjourprod.acquiretoken");
        }
        // The region argument is passed unchanged as the request's business type.
        request.setBizType(region);
        MTopNetTaskMessage message = new MTopNetTaskMessage<>(request, OssAcessTokenRequest.Response.class);
        message.setFusionCallBack(new FusionCallBack(){
            @Override
            public void onStart() {
                super.onStart();
                UniApi.getLogger().d("OssMtop", "onStart");
            }

            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);

                UniApi.getLogger().d("OssMtop", "GetAcquireToken onFinish");
                OssAcessTokenRequest.Response stsResponse = (OssAcessTokenRequest.Response) msg.getResponseData();
                OssSTSToken stsResponseData = stsResponse.getData();
                UniApi.getLogger().d("OssMtop",  "###Need:stsResponseData:"+stsResponseData);
                listener.onSuccess(stsResponseData);
            }

            @Override
            public void onFailed(FusionMessage msg) {
                super.onFailed(msg);
                UniApi.getLogger().d("OssMtop",  "GetAcquireToken onFailed msg.getErrorCode()="+msg.getErrorCode()+" getErrorMsg()="+msg.getErrorMsg());
                listener.onFailure(msg.getErrorCode(), msg.getErrorMsg());
            }

            @Override
            public void onCancel() {
                super.onCancel();
                UniApi.getLogger().d("OssMtop", "onCancel");
            }

            @Override
            public void onProgress(FusionMessage msg) {
                super.onProgress(msg);
                UniApi.getLogger().d("OssMtop",  "onProgress");
            }

        });

        // Comes after setFusionCallBack so the callback is attached before the request starts.
        getFusionBus().dispatch(message);
    }

    private FusionBus getFusionBus() {
        return FusionBus.getInstance();
    }

}
