/*
 * Requests an OSS access token and reports the result to a listener. requestToken builds an
 * OssAcessTokenWctlRequest.Request and wraps it, together with the Response class, in an
 * MTopNetTaskMessage. It then attaches a callback and dispatches the message on the shared
 * FusionBus, so it returns before any result arrives. Only the finish and failure callbacks reach
 * the listener, passing either the token or the error code and message. The start, cancel and
 * progress callbacks only write log entries. Callers use the class through the single instance
 * from getInstance.
 */
package com.taobao.trip.flutter.commonui.oss.wtcl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

public class OssMtopWctl {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1957854808);
    }

    /**
     * Created on the first getInstance call and reused after that. The class keeps no other state.
     */
    private static OssMtopWctl instance;

    public static OssMtopWctl getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (OssMtopWctl) ipChange.ipc$dispatch("a.()Lcom/taobao/trip/flutter/commonui/oss/wtcl/OssMtopWctl;", new Object[0]);
        }
        if (instance == null) {
            instance = new OssMtopWctl();
        }
        return instance;
    }

    /**
     * The callback captures the listener and calls it from onFinish or onFailed. onCancel does not
     * call it, so a cancelled request produces no listener call.
     */
    public void requestToken(final OssMtopWtclListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/oss/wtcl/OssMtopWtclListener;)V", new Object[]{this, listener});
            return;
        }
        UniApi.getLogger().d("OssMtopWctl", "GetAcquireToken 查询服务端数据");
        OssAcessTokenWctlRequest.Request request = new OssAcessTokenWctlRequest.Request();
        // Response.class is given as the response type, which matches the cast in onFinish.
        // Changing one of them requires changing the other.
        MTopNetTaskMessage<OssAcessTokenWctlRequest.Request> msg = new MTopNetTaskMessage<>(request, OssAcessTokenWctlRequest.Response.class);
        msg.setFusionCallBack(new FusionCallBack() {
            public static transient volatile IpChange $ipChange;


            @Override
            public void onStart() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a.()V", new Object[]{this});
                    return;
                }
                // Each callback calls its super method before logging, so whatever the base
                // FusionCallBack does is kept.
                super.onStart();
                UniApi.getLogger().d("OssMtopWctl", "onStart");
            }

            /**
             * 任务执行成功的回调
             *
             * @param msg
             */
            @Override
            public void onFinish(FusionMessage msg) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a.(Lfliggyx/android/fusion/FusionMessage;)V", new Object[]{this, msg});
                    return;
                }
                super.onFinish(msg);
                UniApi.getLogger().d("OssMtopWctl", "GetAcquireToken onFinish");
                // The token from getData is passed to onSuccess as it is, even when it is null.
                OssAcessTokenWctlRequest.Response stsResponse = (OssAcessTokenWctlRequest.Response) msg.getResponseData();
                OssSTSWctlToken stsResponseData = stsResponse.getData();
                UniApi.getLogger().d("OssMtopWctl", "###Need:stsResponseData:" + stsResponseData);
                listener.onSuccess(stsResponseData);
            }

            /**
             * 任务执行失败的回调
             *
             * @param msg
             */
            @Override
            public void onFailed(FusionMessage msg) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("b.(Lfliggyx/android/fusion/FusionMessage;)V", new Object[]{this, msg});
                    return;
                }
                super.onFailed(msg);
                UniApi.getLogger().d("OssMtopWctl", "GetAcquireToken onFailed msg.getErrorCode()=" + msg.getErrorCode() + " getErrorMsg()=" + msg.getErrorMsg());
                // The listener receives the code and message exactly as the failed message reports
                // them.
                listener.onFailure(msg.getErrorCode(), msg.getErrorMsg());
            }

            @Override
            public void onCancel() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("b.()V", new Object[]{this});
                    return;
                }
                // A cancelled request is only logged, so code waiting on the listener gets no call
                // in this case.
                super.onCancel();
                UniApi.getLogger().d("OssMtopWctl", "onCancel");
            }

            /**
             * 发送任务执行过程中回调该方法
             *
             * @param msg
             */
            @Override
            public void onProgress(FusionMessage msg) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("c.(Lfliggyx/android/fusion/FusionMessage;)V", new Object[]{this, msg});
                    return;
                }
                super.onProgress(msg);
                UniApi.getLogger().d("OssMtopWctl", "onProgress");
            }
        });
        // Dispatch comes last, so the callback is already attached when the message is sent.
        getFusionBus().dispatch(msg);
    }

    private FusionBus getFusionBus() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (FusionBus) ipChange.ipc$dispatch("b.()Lfliggyx/android/fusion/FusionBus;", new Object[]{this});
        }
        // Returns the shared FusionBus instance that requestToken dispatches on.
        return FusionBus.getInstance();
    }
}
