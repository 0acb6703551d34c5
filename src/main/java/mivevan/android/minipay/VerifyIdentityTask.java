/*
 * Collects environment data from the Alipay verify-identity engine and sends it to the server as a
 * VerifyIdentityService.Request over the FusionBus. run does this synchronously on the thread that
 * calls it. It reads the env data first because the request carries it in its data field, then
 * dispatches a message whose callback receives the answer. convertToNeedObject unwraps a response
 * into its Model.
 */
package mivevan.android.minipay;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.verifyidentity.engine.VerifyIdentityEngine;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

class VerifyIdentityTask extends MTopNetTaskMessage<VerifyIdentityService.Request> implements Runnable {
    final VerifyIdentityRunnable outer;

    VerifyIdentityTask(VerifyIdentityRunnable outer, VerifyIdentityService.Request request, Class<?> responseClass) {
        super(request, responseClass);
        this.outer = outer;
    }

    /**
     * Returns the Model from a VerifyIdentityService.Response, and null for any other object,
     * including null.
     */
    @Override
    public Object convertToNeedObject(Object object) {
        if (object instanceof VerifyIdentityService.Response) {
            return ((VerifyIdentityService.Response) object).getData();
        }
        return null;
    }

    @Override
    public void run() {
        // Takes the engine for the application context held by StaticContext, so no Activity is
        // involved.
        VerifyIdentityEngine engine = VerifyIdentityEngine.getInstance(
                StaticContext.getApplication());
        //获取风控信息，后续请求会用到
        String envData = engine.getEnvData(new Bundle());
        UniApi.getLogger().d("Minipay", "VerifyIdentity EnvData: " + envData);
        if (TextUtils.isEmpty(envData)) {
            throw null;
        }
        VerifyIdentityService.Request request = new VerifyIdentityService.Request();
        request.data = envData;
        request.tbsid = null;

        // The message dispatched is a new anonymous MTopNetTaskMessage built from the fresh
        // request rather than this object. The callback below is attached to it before dispatch.
        FusionMessage message = new MTopNetTaskMessage<VerifyIdentityService.Request>(request, VerifyIdentityService.Response.class) {
        };
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onCancel() {
                super.onCancel();
                //用户取消
                throw null;
            }

            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                //调用失败
                String code = message.getErrorDesc1();//错误码
                String errMessage = message.getErrorMsg();//错误信息
                throw null;
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                //调用成功,获取返回参数。
                VerifyIdentityService.VerifyIdentityBean bean = ((VerifyIdentityService.Model)message.getResponseData()).getModel();
                throw null;
            }
        });
        FusionBus.getInstance().dispatch(message);
    }

}
