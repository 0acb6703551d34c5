/*
 * Starts Alipay SDK payment, signing, hotel channel-switch and account-authorization flows from an
 * Activity, and turns their results into calls on the caller's listener. payByOrderInfo,
 * payByOrderId, payChannelSelectForHotel and payForSign build or accept an order string, default
 * the callback URL through getCallbackUrl, and end in doPay. doPay wraps the listener in one of
 * two adapter classes and hands both to a PayTask. The adapters forward results, log them, and
 * record either an AppMonitor success or a failure alarm, the latter through reportPayAlarm and
 * buildAlarmMessage. payByOpenAuth runs apart on OpenAuthTask and builds its own JSON result, and
 * queryVerifyIdentity only queues work on the global executor.
 */
package mivevan.android.minipay;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alipay.android.app.pay.PayTask;
import com.alipay.sdk.auth.OpenAuthTask;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MiniPay {
    /**
     * Created lazily by getInstance; the class has no instance fields, so every caller shares the
     * same stateless object.
     */
    private static MiniPay instance;

    /**
     * Package-private, so code outside this package obtains the object only through getInstance.
     */
    MiniPay() { }

    /**
     * doPay tests for this subtype with instanceof and then routes results through
     * PayTaskListenerWithExtInfo, which calls only the two WithExtInfo methods; on that path the
     * inherited onPaySuccess and onPayFailed are not called.
     */
    public interface OnPayListenerWithExtInfo extends OnPayListener{
        void onPaySuccessWithExtInfo(String resultCode, String reslutInfo, String extraInfo, String accountNo, String bindId, String externalAgreementNo);
        void onPayFailedWithExtInfo(String errCode, String resultInfo, String extraInfo, String accountNo, String bindId, String externalAgreementNo);
    }

    public interface OnPayListener {
        void onPaySuccess(String resultCode, String reslutInfo, String extraInfo);
        void onPayFailed(String errCode, String resultInfo, String extraInfo);
    }

    /**
     * Synchronized so that two threads arriving before the first creation cannot build two
     * objects; later calls just return the stored one.
     */
    public static synchronized MiniPay getInstance() {
        if (instance == null) {
            instance = new MiniPay();
        }
        return instance;
    }

    /**
     * Reads the verification environment data off the main thread and asks the server which
     * biometric-pay entry this session has; the answer goes to callback.
     */
    public void queryVerifyIdentity(String tbsId, VerifyIdentityService.VerifyIdentityServiceCallback callback) {
        // Both fields are set before execute, so the runnable already holds them when an executor
        // thread picks it up.
        VerifyIdentityRunnable runnable = new VerifyIdentityRunnable();
        runnable.tbsId = tbsId;
        runnable.callback = callback;
        GlobalExecutorService.getInstance().execute(runnable);
    }

    /**
     * Returns callbackUrl unchanged unless TextUtils.isEmpty reports it null or empty, in which
     * case a fixed default URL is used. payByOrderInfo, payByOrderId, payChannelSelectForHotel and
     * payForSign pass their argument through here; payByOpenAuth does not.
     */
    private String getCallbackUrl(String callbackUrl) {
        if (TextUtils.isEmpty(callbackUrl)) {
            callbackUrl = "taobaotravel://smartbanner?params=%7B%22url%22%3A%22page%3A%5C%2F%5C%2Fall_order_list%22%7D";
        }
        return callbackUrl;
    }

    /**
     * Passes null cashier data, so doPay always takes the two-argument PayTask.pay for these
     * flows.
     */
    private void startPay(Activity activity, String orderInfo, OnPayListener listener, String callbackUrl, String payName) {
        doPay(activity, orderInfo, null, listener, callbackUrl, payName);
    }

    /**
     * With a null activity it only logs an exception and returns, so the listener never hears
     * back; callers that check the activity themselves return even earlier without logging.
     * payName only labels the adapter's log lines.
     */
    private void doPay(final Activity activity, String orderInfo, String cashierData, final OnPayListener listener, String callbackUrl, final String payName) {
        if (activity != null) {
            PayTask.OnPayListener payTaskListener = null;
            // The subtype check must come first: every OnPayListenerWithExtInfo is also an
            // OnPayListener and would otherwise get the plain adapter, losing the extra fields.
            if (listener instanceof OnPayListenerWithExtInfo) {
                payTaskListener = new PayTaskListenerWithExtInfo((OnPayListenerWithExtInfo)listener, payName);
            } else {
                payTaskListener = new PayTaskListener(listener, payName);
            }
            PayTask payTask = new PayTask(activity, payTaskListener);
            // Null or empty cashierData selects the two-argument pay. payByAliSignStr in
            // ZenvelixCpPay always passes a serialized JSON object, at least "{}", so its calls
            // take the three-argument form.
            if (TextUtils.isEmpty(cashierData)) {
                payTask.pay(orderInfo, callbackUrl);
            } else {
                payTask.pay(orderInfo, cashierData, callbackUrl);
            }
        } else {
            UniApi.getLogger().e("MiniPay", "MinipayException", new Exception("minipay_context_is_null"));
        }
    }

    /**
     * 支付宝授权。
     *
     * @param activity
     * @param authType  授权类型
     * @param appId     支付宝应用 app id
     * @param scope     权限值
     * @param listener 可以获取授权结果信息
     */
    public void payByOpenAuth(Activity activity, String authType, String appId, String scope, final OnPayListener listener) {
        // Checked before building anything because OpenAuthTask is constructed from the activity;
        // on null the listener is not called.
        if (activity == null) {
            UniApi.getLogger().e("MiniPay", "MinipayException", new Exception("minipay_context_is_null"));
            return;
        }

        if(TextUtils.isEmpty(authType)){
            authType = "PURE_OAUTH_SDK";
        }

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("authweb.alipay.com");
        builder.appendPath("auth");
        builder.appendQueryParameter("auth_type", authType);
        builder.appendQueryParameter("app_id", appId);
        builder.appendQueryParameter("scope", scope);

        String url = builder.build().toString();
        // Appended after build(), so the builder does not encode it. For example, a UUID without
        // hyphens is 32 hex characters, or 32 ASCII bytes, which Base64 with NO_WRAP turns into 44
        // characters ending in one '=' with no line break.
        url = url + "&state=" + Base64.encodeToString(UUID.randomUUID().toString().replaceAll("-", "").getBytes(),
                Base64.NO_WRAP);

        UniApi.getLogger().d("OpenAuth", url);
        Map<String, String> authInfoMap = new HashMap<>();
        authInfoMap.put("url", url);

        OpenAuthTask task = new OpenAuthTask(activity);

        UniApi.getLogger().i("fix", "openAuth trip__alipaysdkauth__");
        task.execute("com.taobao.trip__alipaysdkauth__", OpenAuthTask.BizType.AccountAuth,
                authInfoMap, new OpenAuthTask.Callback() {

                    @Override
                    public void onResult(int endCode, String resultInfo, Bundle result) {
                        UniApi.getLogger().d("OpenAuth", "endCode: "
                                + endCode + "; memo: " + resultInfo);

                        JSONObject info = new JSONObject();
                        // There are three outcomes. endCode 9000 with a bundle and result_code
                        // "SUCCESS" calls onPaySuccess. endCode 9000 with a missing or different
                        // result_code calls onPayFailed, as does any other endCode or a null
                        // bundle. Every path passes info as a JSON string in extraInfo.
                        if(endCode == 9000 && result != null) {// 授权成功
                            Object oResultCode = result.get("result_code");
                            // Without result_code the bundle contents are not copied; only the
                            // three status keys are sent.
                            if (oResultCode == null) {
                                UniApi.getLogger().d("OpenAuth", "result code null");
                                info.put("success","false");
                                info.put("resultStatus",String.valueOf(endCode));
                                info.put("memo",String.valueOf(resultInfo));
                                listener.onPayFailed(String.valueOf(endCode), resultInfo, info.toJSONString());
                                return;
                            }

                            String resultCode = oResultCode.toString();
                            // A non-SUCCESS result still falls through to the bundle copy, so the
                            // failure callback carries the same detail a success would.
                            if (!"SUCCESS".equals(resultCode)) {
                                UniApi.getLogger().d("OpenAuth", "result not success "
                                        + resultCode);
                                info.put("success", "false");
                                info.put("resultStatus",String.valueOf(endCode));
                                info.put("memo",String.valueOf(resultInfo));
                            } else {
                                info.put("success", "true");
                                UniApi.getLogger().d("OpenAuth", "success result: " + info.toJSONString());
                            }

                            try{
                                // Copied after the status keys, so a bundle key named success,
                                // resultStatus or memo overwrites them. Null values are skipped
                                // and other values become their toString(). The try keeps an error
                                // while reading the bundle from skipping the listener call below.
                                Set<String> keys = result.keySet();
                                for(String key:keys){
                                    Object value = result.get(key);
                                    if(value != null){
                                        info.put(key,value.toString());
                                    }
                                }
                            }catch(Throwable ex){
                                UniApi.getLogger().e("AlipayOpenAuth", ex);
                            }

                            // endCode is always 9000 on this branch, so the fixed "9000" passed on
                            // success equals it.
                            if ("SUCCESS".equals(resultCode)) {
                                // 成功
                                listener.onPaySuccess("9000", "处理成功", info.toJSONString());
                            } else {
                                // 授权失败
                                listener.onPayFailed(String.valueOf(endCode), resultInfo,  info.toJSONString());
                            }

                        } else {
                            // 其他状态值则为授权失败
                            UniApi.getLogger().d("OpenAuth", "result is null || endCode not ok");
                            // Reached when endCode is not 9000 or the bundle is null; only
                            // success, resultStatus and memo are sent.
                            info.put("success","false");
                            info.put("resultStatus",String.valueOf(endCode));
                            info.put("memo",String.valueOf(resultInfo));
                            listener.onPayFailed(String.valueOf(endCode), resultInfo, info.toJSONString());
                        }
                    }
                }, false);
    }

    /**
     * 收银台支付，服务端返回支付串时使用
     *
     * @param act
     * @param orderInfo
     * @param listener
     */
    public void payByOrderInfo(Activity act, String orderInfo, String cashierData, final OnPayListener listener, String callbackUrl) {
        // No activity check here; a null act reaches doPay, which logs and returns without calling
        // the listener.
        String cbUrl = getCallbackUrl(callbackUrl);
        UniApi.getLogger().d("MiniPay", "paytask gotoPayByOrderInfo orderInfo: " + orderInfo);
        String msg = "paytask gotoPayByOrderInfo callback_url: " + cbUrl;
        UniApi.getLogger().d("MiniPay", msg);

        doPay(act, orderInfo, cashierData, listener, cbUrl, "pay3");

    }

    /**
     * 收银台支付，客户端拉起支付，服务端返回订单id时
     *
     * @param act
     * @param token
     * @param orderId
     * @param payForSignInfo
     * @param listener
     */
    public void payByOrderId(Activity act, String token, String orderId, String payForSignInfo, final OnPayListener listener, String callbackUrl) {
        // Returns without logging and without calling the listener, unlike a null activity that
        // reaches doPay.
        if (act == null) return;

        String cbUrl = getCallbackUrl(callbackUrl);

        // token becomes extern_token and orderId becomes trade_no in the string built by
        // MiniPayUtil.
        String orderInfo = MiniPayUtil.buildOrderInfo(act, token, orderId);
        // the order info carries the session token, so only the order id is logged
        UniApi.getLogger().d("MiniPay", "paytask gotoPay orderId: " + orderId);
        UniApi.getLogger().d("MiniPay", "paytask gotoPay callback_url: " + cbUrl);

        startPay(act, orderInfo, listener, cbUrl, "pay");
    }

    /**
     * 支付渠道选择，用于酒店业务
     *
     * @param activity
     * @param preOrderId 待支付的订单号
     * @param defaultPayChannel 默认提供的支付方式
     * @param listener 可获取切卡结果。
     */
    public void payChannelSelectForHotel(Activity activity, String preOrderId, String defaultPayChannel, String sellerId,
                                         String channelFreeFlag, final OnPayListener listener, String callbackUrl) {
        // Same silent return as payByOrderId: no log and no listener call.
        if (activity == null)
            return;

        String cbUrl = getCallbackUrl(callbackUrl);

        // This suffix is appended to buildOrderInfo's output, which ends with the closing quote of
        // appenv and no '&', so the leading '&' separates the two parts.
        StringBuilder sb = new StringBuilder();
        sb.append("&biz_type=\"switch_channel\"&");
        sb.append("biz_identity=\"trade10001\"&");
        sb.append("trade_from=\"4000\"&");
        // 填写必须的ext_infos
        StringBuilder extInfoSb = new StringBuilder();
        // The sellerId parameter is reused to hold the whole opening of ext_infos, so the caller's
        // value survives only inside this string. The quote appended next closes the value.
        sellerId = "ext_infos=\"sellerId=" + sellerId +
                "&platformType=jiudian&product=S_STANDARD&bizIdentity=trade10001&partnerId=PARTNER_TAOBAO_ORDER&cashierPlatform=mobileclient&paydecisionBizProduct=TAOBAO_TRAVEL_HOTEL&userSignProductCode=PERSONAL_TRAVEL_HOTEL&bizProduct=TAOBAO_TRAVEL_HOTEL";
        extInfoSb.append(sellerId);
        extInfoSb.append("\"");
        // Both optional pairs go after the closing quote of ext_infos, so they are separate
        // top-level pairs. For example, channelFreeFlag X and defaultPayChannel Y add
        // &blackChannelList="X"&assigned_channel="Y"; an empty flag or channel adds nothing.
        if (!TextUtils.isEmpty(channelFreeFlag)) {
            String nocardPayType = "&blackChannelList=\"" + channelFreeFlag +"\"";
            extInfoSb.append(nocardPayType);
        }

        if (!TextUtils.isEmpty(defaultPayChannel)) {
            String defaultPayType = "&assigned_channel=\"" + defaultPayChannel + "\"";
            extInfoSb.append(defaultPayType);
        }
        sb.append(extInfoSb.toString());
        // preOrderId is passed as buildOrderInfo's externToken with a null trade number, so the
        // result has extern_token set to the order id and no trade_no pair.
        String orderInfo = MiniPayUtil.buildOrderInfo(activity, preOrderId, null) + sb.toString();
        UniApi.getLogger().d("MiniPay", "paytask gotoChannelSelectForHotel orderInfo: " + orderInfo);
        UniApi.getLogger().d("MiniPay", "paytask gotoChannelSelectForHotel callback_url: " + cbUrl);

        startPay(activity, orderInfo.toString(), listener, cbUrl, "selectHotelPayChannel");
    }

    /**
     * 自动签约代扣时，用于获取确认签约界面
     *
     * @param activity
     * @param signInfo 签约信息
     * @param listener
     */
    public void payForSign(Activity activity, String signInfo, final OnPayListener listener, String callbackUrl) {
        if (activity == null)
            return;
        String cbUrl = getCallbackUrl(callbackUrl);

        UniApi.getLogger().d("MiniPay", "paytask gotoPayForSign signature: " + signInfo);
        UniApi.getLogger().d("MiniPay", "paytask gotoPayForSign callback_url: " + cbUrl);
        // signInfo is handed to PayTask as the order string without changes.
        startPay(activity, signInfo, listener, cbUrl, "signContract");
    }

    /**
     * Adapter for OnPayListenerWithExtInfo callers. It keeps the caller's listener after
     * delivering, so each SDK callback is forwarded. Its plain onPayFailed and onPaySuccess bodies
     * are empty, leaving the onTaoBao* variants as the only route to the caller.
     */
    private static class PayTaskListenerWithExtInfo implements PayTask.TaoBaoOnPayListener {
        private final OnPayListenerWithExtInfo listener;
        private final String payName;
        PayTaskListenerWithExtInfo(OnPayListenerWithExtInfo listener, String payName) {
            this.listener = listener;
            this.payName = payName;
        }

        @Override
        public void onPayFailed(Context pluginContext, String resultCode, String reslutInfo,
                                String extraInfo) {
        }

        @Override
        public void onPaySuccess(Context pluginContext, String s, String s1, String s2) {
        }

        @Override
        public void onTaoBaoPayFailed(Context pluginContext, String resultCode, String resultInfo,
                String extraInfo, String accountNo, String bindId, String externalAgreementNo) {
            UniApi.getLogger().d("MiniPay", "pay task payNeedExtInfo"
                    + payName + " failed!!!");
            listener.onPayFailedWithExtInfo(resultCode, resultInfo, extraInfo, accountNo, bindId, externalAgreementNo);

            // The alarm is sent after the caller has been told, and reportPayAlarm swallows its
            // own errors, so reporting cannot block delivery.
            MiniPay.reportPayAlarm(pluginContext, resultCode, resultInfo, extraInfo);
        }

        @Override
        public void onTaoBaoPaySuccess(Context pluginContext, String resultCode, String resultInfo,
                String extraInfo, String accountNo, String bindId, String externalAgreementNo) {
            UniApi.getLogger().d("MiniPay", "pay task payNeedExtInfo"
                    + payName + " successful!!!");
            listener.onPaySuccessWithExtInfo(resultCode, resultInfo, extraInfo, accountNo, bindId, externalAgreementNo);

            AppMonitor.Alarm.commitSuccess("Zenvelix_Android_Minipay", "minipay");
        }
    }

    private static class PayTaskListener implements PayTask.OnPayListener {
        /**
         * Not final because both callbacks clear it after the first delivery. This makes the
         * caller's listener one-shot per PayTask even if the SDK reports more than once.
         */
        OnPayListener listener;
        String payName;

        public PayTaskListener(OnPayListener listener, String payName) {
            this.listener = listener;
            this.payName = payName;
        }

        @Override
        public void onPayFailed(Context pluginContext, String resultCode, String reslutInfo,
                String extraInfo) {
            UniApi.getLogger().d("MiniPay", "pay task "
                    + payName + " failed!!!");
            if (listener != null) {
                listener.onPayFailed(resultCode, reslutInfo,extraInfo);
                listener = null;
            }

            // Runs even after the listener was cleared, so every failure callback still reaches
            // the alarm report.
            MiniPay.reportPayAlarm(pluginContext, resultCode, reslutInfo, extraInfo);
        }

        @Override
        public void onPaySuccess(Context pluginContext, String resultCode, String reslutInfo,
                String extraInfo) {
            UniApi.getLogger().d("MiniPay", "pay task "
                    + payName + " successful!!!");
            if (listener != null) {
                listener.onPaySuccess(resultCode, reslutInfo, extraInfo);
                listener = null;
            }
            AppMonitor.Alarm.commitSuccess("Zenvelix_Android_Minipay", "minipay");
        }
    }

    /**
     * Does nothing for a null context. spm-cnt is read only from a context that implements
     * TrackParams; otherwise the alarm goes out without it. Any Throwable, including one from
     * AppMonitor, is logged and swallowed.
     */
    static void reportPayAlarm(Context context, String resultCode, String
            resultInfo, String extInfo) {
        if (context == null)
            return;
        try {
            String spm = null, pageUrl = null;
            if (context instanceof TrackParams) {
                spm = ((TrackParams)context).getPageSpmCnt();
            }
            if (TextUtils.equals(resultCode, "6001")) {
                // don't report canceled by user exception
            } else {
                String alarmDetail = MiniPay.buildAlarmMessage(spm, pageUrl, resultInfo, extInfo);
                // Sends the JSON detail, the SDK result code as error code, and the raw extInfo
                // together.
                AppMonitor.Alarm.commitFail("Zenvelix_Android_Minipay", "minipay", alarmDetail, resultCode, extInfo);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("minipay", e);
        }
    }

    /**
     * Adds a key only for a non-empty value and serializes the map with fastjson, so key order
     * follows the HashMap. For example, spmCnt "a.b" and resultInfo "timeout" with the rest null
     * give an object holding only spm-cnt and memo; all empty gives "{}".
     */
    private static String buildAlarmMessage(String spmCnt, String pageUrl,
                                     String resultInfo, String extInfo) {
        Map<String, String> errorInfo = new HashMap<String, String>(4);
        if (!TextUtils.isEmpty(spmCnt)) {
            errorInfo.put("spm-cnt", spmCnt);
        }
        if (!TextUtils.isEmpty(pageUrl)) {
            errorInfo.put("pageUrl", pageUrl);
        }
        if (!TextUtils.isEmpty(resultInfo)) {
            errorInfo.put("memo", resultInfo);
        }
        if (!TextUtils.isEmpty(extInfo)) {
            errorInfo.put("result", extInfo);
        }
        return JSON.toJSONString(errorInfo);
    }


}
