/*
 * Requests an STS token for OSS uploads through an MTOP network message and hands the result to a
 * caller-supplied listener. A single shared instance is created lazily on the first getInstance
 * call and kept in a static field. GetAcquireToken builds an empty request and wraps it in an
 * MTopNetTaskMessage along with the response class to decode into. It attaches a callback and then
 * dispatches the message on FusionBus. The callback forwards failures as an error code and
 * message. A finished call passes the decoded token, which may be null, to callBackQuerySTSToken.
 */
package com.taobao.trip.commonservice.utils.oss.wtcl;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;
import com.taobao.trip.flutter.commonui.oss.wtcl.OssSTSWctlToken;
import com.taobao.trip.flutter.commonui.oss.wtcl.OssAcessTokenWctlRequest;

/**
 * 通过MTOP获取OSS上传所需的STS令牌
 */
public class OssMtopWctl {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static OssMtopWctl instance;

    public static OssMtopWctl getInstance() {
        if (instance == null) {
            instance = new OssMtopWctl();
        }
        return instance;
    }

    /**
     * The result arrives later through the callback, not as a return value. Exactly one of the
     * listener's two methods is called, from onFailed or onFinish; cancel, progress and start only
     * reach this class's own callback.
     */
    public void GetAcquireToken(final OssMtopWtclListener ossMtopListener) {
        UniApi.c().d("OssMtopWctl", "GetAcquireToken 查询服务端数据");
        OssAcessTokenWctlRequest.Request request = new OssAcessTokenWctlRequest.Request();
        FusionMessage fusionMessage = new MTopNetTaskMessage<OssAcessTokenWctlRequest.Request>(request,
                OssAcessTokenWctlRequest.Response.class);
        fusionMessage.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onCancel() {
                super.onCancel();
                UniApi.c().d("OssMtopWctl", "onCancel");
            }

            @Override
            public void onFailed(FusionMessage msg) {
                super.onFailed(msg);
                UniApi.c().d("OssMtopWctl", "GetAcquireToken onFailed msg.getErrorCode()=" + msg.getErrorCode() + " getErrorMsg()=" + msg.getErrorMsg());
                // The listener receives the message's error code and text unchanged.
                ossMtopListener.onFailed(msg.getErrorCode(), msg.getErrorMsg());
            }

            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
                UniApi.c().d("OssMtopWctl", "GetAcquireToken onFinish");
                // The response data must be an OssAcessTokenWctlRequest.Response, the class given
                // when the message was built; any other type fails this cast.
                OssAcessTokenWctlRequest.Response m  = (OssAcessTokenWctlRequest.Response) msg.getResponseData();
                OssSTSWctlToken topWctlToken = m.getData();
                // 令牌内容属于凭证，不写入日志
                UniApi.c().d("OssMtopWctl", "###Need:stsResponseData:" + (topWctlToken == null ? "null" : "received"));
                // The listener gets the token even when it is null, so callers must handle a null
                // token.
                ossMtopListener.callBackQuerySTSToken(topWctlToken);
            }

            @Override
            public void onProgress(FusionMessage msg) {
                super.onProgress(msg);
                UniApi.c().d("OssMtopWctl", "onProgress");
            }

            @Override
            public void onStart() {
                super.onStart();
                UniApi.c().d("OssMtopWctl", "onStart");
            }

        });
        // The callback is attached before dispatch so that every result of this message reaches
        // it.
        FusionBus.getInstance().dispatch(fusionMessage);
    }



}
