/*
 * Fetches the outbound payment URL for a train order before the cashier continues, and reports
 * each outcome through a ResultHandler. The constructor reads the order id, pay type, direct-mode
 * flag, instance id and tracking values from the extra JSON. processCashierBizAction then takes
 * one of two paths. It either sends an MTOP request through FusionBus, or, in direct mode, sends a
 * "call_method" message to "zapdos" that names the instance and the "getOutPayUrl" method. Both
 * paths show a progress indicator, dismiss it in every callback, and end each callback with one
 * handleResult call; a non-empty risk dialog in the reply is sent to gotoRisk instead.
 */
package mivevan.android.jsbridge.plugin.minipay.biz;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.jsbridge.plugin.minipay.ZenvelixCashierBaseBizUnit;
import mivevan.android.jsbridge.plugin.minipay.ZenvelixCashierInterceptorResultModel;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Cashier business unit for train orders; all of its state is final and set once in the
 * constructor from the extra JSON.
 */
public class ZenvelixCashierTrainUnit extends ZenvelixCashierBaseBizUnit {
    /**
     * Built from the activity passed in, which may be null; it shows and dismisses the progress
     * indicator around each request.
     */
    @Nullable
    final UIHelper uiHelper;

    // 端直连模式
    private final boolean directMode;

    // 端直连模式下需要使用的instanceId
    @Nullable
    private final String instanceId;

    /**
     * Required on both paths; an empty value fails before any request is sent.
     */
    @Nullable
    private final String orderId;
    /**
     * Sent as originalPayType on both paths; the constructor decides whether it comes from bizType
     * or the payType argument.
     */
    @Nullable
    private final String payType;

    /**
     * The three tracking values are only forwarded to the risk page bundle under "_train_" keys.
     */
    @Nullable
    private final String spmA;
    @Nullable
    private final String spmB;
    @Nullable
    private final String pageName;


    public ZenvelixCashierTrainUnit(@NonNull final String bizType, @NonNull final String payType, @NonNull final JSONObject extra, @Nullable final Activity aliveActivity) {
        super(bizType, payType, extra);
        uiHelper = new UIHelper(aliveActivity);
        // getBooleanValue gives false when "direct" is absent, so the MTOP path is the default.
        directMode = extra.getBooleanValue("direct");
        instanceId = extra.getString("instanceId");
        orderId = extra.getString("orderId");
        // For "CALL_ALIPAY_SDK" the bizType itself becomes the pay type; the "ZENVELIX_CASHIER"
        // branch and the fallback both keep the payType argument.
        if (bizType.equals("CALL_ALIPAY_SDK")) {
            this.payType = bizType;
        } else if (bizType.equals("ZENVELIX_CASHIER")) {
            this.payType = payType;
        } else {
            this.payType = payType;
        }

        spmA = extra.getString("spmA");
        spmB = extra.getString("spmB");
        pageName = extra.getString("pageName");
    }


    @Override
    public boolean isInvalidateExtra() {
        // instanceId is not checked here, so a direct-mode unit can pass this check and still fail
        // later in processCashierBizAction.
        return TextUtils.isEmpty(orderId) || TextUtils.isEmpty(payType);
    }

    @Override
    public void processCashierBizAction(@NonNull ResultHandler resultHandler) {
        // Both branches validate first and return a failed result before showing progress, so an
        // early return never leaves the indicator on screen.
        if (!directMode) {
            // 如果没有orderId
            if (TextUtils.isEmpty(orderId)) {
                resultHandler.handleResult(false, new ZenvelixCashierInterceptorResultModel(false, null, null, null, null, "orderId 异常"));
                return;
            }

            if (TextUtils.isEmpty(payType)) {
                resultHandler.handleResult(false, new ZenvelixCashierInterceptorResultModel(false, null, null, null, null, "payType 异常"));
                return;
            }

            if (TextUtils.isEmpty(payType)) {
                resultHandler.handleResult(false, new ZenvelixCashierInterceptorResultModel(false, null, null, null, null, "payType 异常"));
                return;
            }

            uiHelper.showProgress();

            final GetOutPayUrlRequest mtopRequest = new GetOutPayUrlRequest();
            mtopRequest.orderId = orderId;
            mtopRequest.originalPayType = payType;
            // The message pairs the request with GetOutPayUrlResponse, so onFinish can cast the
            // response data to that class.
            final FusionMessage fusionMessage = new MTopNetTaskMessage<>(mtopRequest, GetOutPayUrlResponse.class);
            fusionMessage.setFusionCallBack(new FusionCallBack() {
                @Override
                public void onCancel() {
                    uiHelper.dismissProgress();
                    resultHandler.handleResult(false, new ZenvelixCashierInterceptorResultModel(false, null, null, null, null, "获取支付链接失败"));
                }

                @Override
                public void onFailed(final FusionMessage fusionMessage) {
                    uiHelper.dismissProgress();
                    // The server's error description goes into a long toast, with the generic text
                    // as the fallback; the result model always carries the generic message.
                    UIHelper.showToast(StaticContext.getContext(), TextUtils.isEmpty(fusionMessage.getErrorDesp()) ? "获取支付链接失败" : fusionMessage.getErrorDesp(), Toast.LENGTH_LONG);
                    resultHandler.handleResult(false, new ZenvelixCashierInterceptorResultModel(false, null, null, null, null, "获取支付链接失败"));
                }

                @Override
                public void onFinish(final FusionMessage fusionMessage) {
                    uiHelper.dismissProgress();
                    final GetOutPayUrlResponse response = (GetOutPayUrlResponse) fusionMessage.getResponseData();
                    // A null response or a null payload counts as a failed fetch.
                    if (response == null || response.data == null) {
                        resultHandler.handleResult(false, new ZenvelixCashierInterceptorResultModel(false, null, null, null, null, "获取支付链接失败"));
                        return;
                    }

                    // 风控能力
                    final JSONObject dialog = response.data.dialog;
                    // A risk dialog takes priority over any payUrl; an empty dialog object counts
                    // as no dialog.
                    if (dialog != null && !dialog.isEmpty()) {
                        gotoRisk(resultHandler, dialog);
                        return;
                    }

                    final String payUrl = response.data.payUrl;
                    final String payType = response.data.payType;

                    // The local payType is the server's value and hides the field. When it is
                    // "guarantee" the URL is replaced with an empty string: payType "guarantee"
                    // with payUrl "x" gives url "". Any other type keeps payUrl.
                    final ZenvelixCashierInterceptorResultModel res = new ZenvelixCashierInterceptorResultModel(true, ("guarantee".equals(payType)) ? "" : payUrl, null, payType, null, null);
                    resultHandler.handleResult(true, res);

                }
            });
            // Dispatched only after the callback is attached, so every outcome reaches one of the
            // three handlers.
            FusionBus.getInstance().dispatch(fusionMessage);
        } else {

            // 如果没有orderId
            if (TextUtils.isEmpty(orderId)) {
                resultHandler.handleResult(false, new ZenvelixCashierInterceptorResultModel(false, null, null, null, null, "orderId 异常"));
                return;
            }

            if (TextUtils.isEmpty(payType)) {
                resultHandler.handleResult(false, new ZenvelixCashierInterceptorResultModel(false, null, null, null, null, "payType 异常"));
                return;
            }

            // 如果没有instanceId
            if (TextUtils.isEmpty(instanceId)) {
                resultHandler.handleResult(false, new ZenvelixCashierInterceptorResultModel(false, null, null, null, null, "无 端直连 实例ID"));
                return;
            }

            // The call arguments are serialized into one JSON string parameter; the keys match the
            // MTOP request fields.
            final JSONObject params = new JSONObject();
            params.put("orderId", orderId);
            params.put("originalPayType", payType);


            uiHelper.showProgress();

            final FusionMessage fusionMessage = new FusionMessage("zapdos", "call_method");
            fusionMessage.setParam("instanceId", instanceId);
            fusionMessage.setParam("method", "getOutPayUrl");
            fusionMessage.setParam("params", params.toJSONString());
            fusionMessage.setParam("isAsync", true);
            fusionMessage.setContext(StaticContext.getContext());
            fusionMessage.setFusionCallBack(new FusionCallBack() {
                @Override
                public void onCancel() {
                    uiHelper.dismissProgress();
                    resultHandler.handleResult(false, new ZenvelixCashierInterceptorResultModel(false, null, null, null, null, "获取支付链接失败"));
                }

                @Override
                public void onFailed(final FusionMessage fusionMessage) {
                    uiHelper.dismissProgress();
                    resultHandler.handleResult(false, new ZenvelixCashierInterceptorResultModel(false, null, null, null, null, "获取支付链接失败"));
                }

                @Override
                public void onFinish(final FusionMessage fusionMessage) {
                    uiHelper.dismissProgress();
                    final Object response = fusionMessage.getResponseData();
                    // Only a String reply can be parsed; anything else, including null, fails.
                    if (!(response instanceof String)) {
                        resultHandler.handleResult(false, new ZenvelixCashierInterceptorResultModel(false, null, null, null, null, "获取支付链接失败"));
                        return;
                    }

                    // The reply is double-encoded: the outer JSON holds a "result" string that is
                    // itself JSON, e.g. {"result":"{\"isSuccess\":true,\"data\":{...}}"}. A parse
                    // error or null at either level becomes an empty object, so the later reads
                    // fall back to defaults instead of throwing.
                    JSONObject first;
                    try {
                        first = JSON.parseObject((String) response);
                    } catch (final Throwable e) {
                        first = new JSONObject();
                    }
                    if (first == null) {
                        first = new JSONObject();
                    }
                    final String second = first.getString("result");
                    JSONObject data;
                    try {
                        data = JSON.parseObject(second);
                    } catch (final Throwable e) {
                        data = new JSONObject();
                    }
                    if (data == null) {
                        data = new JSONObject();
                    }

                    // A missing isSuccess reads as false, so an empty or unparseable reply ends
                    // here with a toast of the server message or the generic text.
                    if (!data.getBooleanValue("isSuccess")) {
                        final String message = data.getString("message");
                        UIHelper.showToast(StaticContext.getContext(), TextUtils.isEmpty(message) ? "获取支付链接失败" : message, Toast.LENGTH_LONG);
                        resultHandler.handleResult(false, new ZenvelixCashierInterceptorResultModel(false, null, null, null, null, "获取支付链接失败"));
                        return;
                    }

                    JSONObject dataData;
                    try {
                        // If "data" cannot be read as an object, it becomes an empty object and
                        // the flow goes on. Only a missing "data" fails at the null check below.
                        dataData = data.getJSONObject("data");
                    } catch (final Throwable e) {
                        dataData = new JSONObject();

                    }
                    if (dataData == null) {
                        resultHandler.handleResult(false, new ZenvelixCashierInterceptorResultModel(false, null, null, null, null, "获取支付链接失败"));
                        return;
                    }

                    // 风控能力
                    JSONObject dialog;
                    try {
                        dialog = dataData.getJSONObject("dialog");
                    } catch (final Throwable e) {
                        dialog = new JSONObject();

                    }
                    // Same precedence as on the MTOP path: a non-empty dialog diverts to the risk
                    // flow before payUrl is read.
                    if (dialog != null && !dialog.isEmpty()) {
                        gotoRisk(resultHandler, dialog);
                        return;
                    }

                    final String payUrl = dataData.getString("payUrl");
                    final String payType = dataData.getString("payType");

                    // Builds the same result as the MTOP path, including the "guarantee" rule that
                    // blanks the URL.
                    final ZenvelixCashierInterceptorResultModel res = new ZenvelixCashierInterceptorResultModel(true, ("guarantee".equals(payType)) ? "" : payUrl, null, payType, null, null);
                    resultHandler.handleResult(true, res);
                }
            });
            FusionBus.getInstance().dispatch(fusionMessage);
        }
    }

    /**
     * 走风控处理
     */
    private void gotoRisk(@NonNull ResultHandler resultHandler, JSONObject dialog) {
        // Packs the dialog JSON and the tracking values into the bundle, then opens the Flutter
        // risk page with a fade animation from the application context.
        final Bundle bundle = new Bundle();
        bundle.putBoolean("_fli_background_transparent", true);
        bundle.putString("dialog", dialog.toJSONString());
        bundle.putBoolean("un_flutter", true);
        bundle.putString("flutter_path", "/ftrainbuy/pay_risk_dialog");
        bundle.putString("_train_spmA", spmA);
        bundle.putString("_train_spmB", spmB);
        bundle.putString("_train_pageName", pageName);
        UniApi.getNavigator().openPage(StaticContext.getContext(), "page://flutter_view/ftrainbuy/pay_risk_dialog", bundle, Anim.fade);
        // Reported as a failure with its own message, so the caller can tell risk handling apart
        // from a failed URL fetch.
        resultHandler.handleResult(false, new ZenvelixCashierInterceptorResultModel(false, null, null, null, null, "获取支付链接失败_处理风控"));
    }

    /**
     * MTOP request object. The uppercase fields give the API name and version and ask for session
     * and ecode; orderId and originalPayType are the parameters sent.
     */
    private static class GetOutPayUrlRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.trip.train.getoutpayurl";
        public String VERSION = "1.0";
        public boolean NEED_SESSION = true;
        public boolean NEED_ECODE = true;
        @Nullable
        public String orderId;
        @Nullable
        public String originalPayType;
    }

    /**
     * Payload of the MTOP reply. Its fields match the keys the direct path reads from "data".
     */
    public static class GetOutPayUrlData {
        @Nullable
        public String payUrl;
        @Nullable
        public String payType;
        @Nullable
        public JSONObject dialog;
    }

    /**
     * Response wrapper for the MTOP call; getData returns the payload that onFinish reads from the
     * field directly.
     */
    public static class GetOutPayUrlResponse extends BaseOutDo {
        @Nullable
        GetOutPayUrlData data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(@Nullable final GetOutPayUrlData data) {
            this.data = data;
        }
    }
}
