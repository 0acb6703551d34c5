/*
 * Requests OSS access tokens from the server through a lazily created singleton. GetAcquireToken
 * picks the API name from the stsToken flag, sets the business type and dispatches an MTop message
 * on the fusion bus. On finish the parsed response's data, an OssSTSToken, is passed to the
 * listener's callBackQuerySTSToken. On failure the listener receives the error code and message.
 * Cancel, progress and start are only logged, so the listener hears nothing when a request is
 * cancelled.
 */
package com.taobao.trip.commonservice.utils.oss;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;
import com.taobao.trip.flutter.commonui.oss.OssSTSToken;
import com.taobao.trip.flutter.commonui.oss.OssAcessTokenRequest;

public class OssMtop {

    private static OssMtop instance;

    /**
     * Creates the instance on first call with an unsynchronised null check.
     */
    public static OssMtop getInstance() {
        if (instance == null) {
            instance = new OssMtop();
        }
        return instance;
    }

    /**
     * 请求 token，stsToken 为 true 时使用 STS token 接口
     */
    public void GetAcquireToken(int type, final OssMtopListener ossMtopListener, boolean stsToken) {
        UniApi.getLogger().d("OssMtop", "GetAcquireToken 查询服务端数据");
        OssAcessTokenRequest.Request request = new OssAcessTokenRequest.Request();
        // Only the API name differs between the two token endpoints; the biz type and the response
        // class are the same for both.
        if (stsToken) {
            request.setAPI_NAME("mtop.zenvelix.travelvc.common.oss.stsToken");
        } else {
            request.setAPI_NAME("mtop.alitrip.tripwjourprod.acquiretoken");
        }
        request.setBizType(type);
        FusionMessage message = new MTopNetTaskMessage<OssAcessTokenRequest.Request>(request, OssAcessTokenRequest.Response.class);

        message.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onCancel() {
                super.onCancel();
                UniApi.getLogger().d("OssMtop", "onCancel");
            }

            @Override
            public void onFailed(FusionMessage msg) {
                super.onFailed(msg);
                UniApi.getLogger().d("OssMtop", new StringBuilder("GetAcquireToken onFailed msg.getErrorCode()=").append(msg.getErrorCode()).append(" getErrorMsg()=").append(msg.getErrorMsg()).toString());
                ossMtopListener.onFailed(msg.getErrorCode(), msg.getErrorMsg());

            }

            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
                UniApi.getLogger().d("OssMtop", "GetAcquireToken onFinish");
                // Assumes the response data is an OssAcessTokenRequest.Response. The data it
                // carries may be null and is handed to the listener unchecked.
                OssSTSToken stsResponseData = ((OssAcessTokenRequest.Response) msg.getResponseData()).getData();
                UniApi.getLogger().d("OssMtop", "###Need:stsResponseData:" + stsResponseData);
                ossMtopListener.callBackQuerySTSToken(stsResponseData);
            }

            @Override
            public void onProgress(FusionMessage msg) {
                super.onProgress(msg);
                UniApi.getLogger().d("OssMtop", "onProgress");
            }

            @Override
            public void onStart() {
                super.onStart();
                UniApi.getLogger().d("OssMtop", "onStart");
            }
        });
        FusionBus.getInstance().dispatch(message);
    }
}
