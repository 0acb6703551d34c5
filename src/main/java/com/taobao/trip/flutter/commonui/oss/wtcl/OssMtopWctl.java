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

    private static OssMtopWctl instance;

    /**
     * Lazily creates one shared instance on the first call and returns it afterwards.
     */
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
     * Each call sends a fresh request. No earlier token is reused.
     */
    public void requestToken(final OssMtopWtclListener listener) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/commonui/oss/wtcl/OssMtopWtclListener;)V", new Object[]{this, listener});
            return;
        }
        UniApi.a().b("OssMtopWctl", "GetAcquireToken 查询服务端数据");
        OssAcessTokenWctlRequest.Request request = new OssAcessTokenWctlRequest.Request();
        MTopNetTaskMessage<OssAcessTokenWctlRequest.Response> msg = new MTopNetTaskMessage<>(request, OssAcessTokenWctlRequest.Response.class);
        // From the log text and comments: a() is start, a(msg) success, b(msg) failure, b()
        // cancel, c(msg) progress.
        msg.setFusionCallBack(new FusionCallBack() {
            public static transient volatile IpChange $ipChange;


            @Override
            public void a() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a.()V", new Object[]{this});
                    return;
                }
                super.a();
                UniApi.a().b("OssMtopWctl", "onStart");
            }

            /**
             * 任务执行成功的回调
             *
             * @param msg
             */
            @Override
            public void a(FusionMessage msg) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("a.(Lfliggyx/android/fusion/FusionMessage;)V", new Object[]{this, msg});
                    return;
                }
                super.a(msg);
                UniApi.a().b("OssMtopWctl", "GetAcquireToken onFinish");
                // The cast matches the Response class the message was built with. The token is
                // passed to the listener without a null check.
                OssAcessTokenWctlRequest.Response stsResponse = (OssAcessTokenWctlRequest.Response) msg.getResponseData();
                OssSTSWctlToken stsResponseData = stsResponse.getData();
                UniApi.a().b("OssMtopWctl", "###Need:stsResponseData:" + stsResponseData);
                listener.onSuccess(stsResponseData);
            }

            /**
             * 任务执行失败的回调
             *
             * @param msg
             */
            @Override
            public void b(FusionMessage msg) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("b.(Lfliggyx/android/fusion/FusionMessage;)V", new Object[]{this, msg});
                    return;
                }
                super.b(msg);
                UniApi.a().b("OssMtopWctl", "GetAcquireToken onFailed msg.getErrorCode()=" + msg.getErrorCode() + " getErrorMsg()=" + msg.getErrorMsg());
                // The error code and message are forwarded unchanged from the failed message.
                listener.onFailure(msg.getErrorCode(), msg.getErrorMsg());
            }

            @Override
            public void b() {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("b.()V", new Object[]{this});
                    return;
                }
                super.b();
                // Cancel only logs. The listener gets neither onSuccess nor onFailure, so a caller
                // waiting on it must not rely on a callback here.
                UniApi.a().b("OssMtopWctl", "onCancel");
            }

            /**
             * 发送任务执行过程中回调该方法
             *
             * @param msg
             */
            @Override
            public void c(FusionMessage msg) {
                IpChange ipChange = $ipChange;
                if (ipChange instanceof IpChange) {
                    ipChange.ipc$dispatch("c.(Lfliggyx/android/fusion/FusionMessage;)V", new Object[]{this, msg});
                    return;
                }
                super.c(msg);
                UniApi.a().b("OssMtopWctl", "onProgress");
            }
        });
        getFusionBus().a(msg);
    }

    private FusionBus getFusionBus() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (FusionBus) ipChange.ipc$dispatch("b.()Lfliggyx/android/fusion/FusionBus;", new Object[]{this});
        }
        // The bus is looked up from the static application context on every request.
        return FusionBus.a(StaticContext.a());
    }
}
