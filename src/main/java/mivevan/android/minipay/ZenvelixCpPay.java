/*
 * Entry point of cashier payment. pay reads a JSON order, stores the caller's listener in the
 * static payListener, and routes by cashierType to a cashier page, a toast or a MiniPay flow.
 * Results reach the listener through notifySuccess and notifyPayFailed, called either from MiniPay
 * listeners created here or from handlePayResult with a PayType and JSON result. Each clears
 * payListener after one call, so only the first result is delivered, and a new pay call replaces a
 * listener still waiting. getInstalledPayChannels separately reports which other wallet apps are
 * installed.
 */
package mivevan.android.minipay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.unionpay.UPPayAssistEx;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.router.Anim;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 收银台支付入口
 */
public class ZenvelixCpPay {

    /**
     * handlePayResult treats ABORT, REDIRECT and FAILURE alike as failures.
     */
    public enum PayType {
        SUCCESS, FAILURE, ABORT, REDIRECT
    }

    public static ZenvelixCpPay instance;
    /**
     * Static, so one pending listener is shared by every call. notifySuccess and notifyPayFailed
     * null it after delivering.
     */
    public static OnPayListener payListener;

    public interface OnPayListener {
        void onPaySuccess(String resultStatus, String memo, String result);
        void onPayFailed(String resultStatus, String memo, String result);
    }

    public static synchronized ZenvelixCpPay getInstance() {
        if (instance == null) {
            instance = new ZenvelixCpPay();
        }
        return instance;
    }

    /**
     * Routes by cashierType. ZENVELIX_CASHIER opens a page whose URL is signStr. CALL_OVERSEA_URL
     * only shows a toast and does not call the listener here. Any other value goes to the Alipay
     * SDK. Any throwable, including a null jsonObject, is logged and swallowed, and no result is
     * delivered.
     */
    public void pay(Activity activity, final JSONObject jsonObject, OnPayListener listener) {
        try {
            // Stored before any parsing. If a later line throws, the catch only logs and the
            // listener stays set without a result.
            payListener = listener;

            String cashierType = jsonObject.getString("cashierType");
            String signPayParam = jsonObject.getString("signStr");
            String callBackUrl = jsonObject.getString("callbackUrl");
            /** 订单支付宝orderId  */
            String alipayOrderId = jsonObject.getString("alipayOrderId");
            jsonObject.getBooleanValue("isIntercept");
            jsonObject.getString("bizExtra");

            // 仅用于埋点透传
            Map<String, String> properties = new HashMap<>();
            // Only String-valued entries are copied for tracking; numbers, booleans and nested
            // objects are left out.
            for (String key : jsonObject.keySet()) {
                if (jsonObject.get(key) instanceof String) {
                    properties.put(key, jsonObject.getString(key));
                }
            }

            if (TextUtils.equals(cashierType, "ZENVELIX_CASHIER")) {
                payByCashier(activity, signPayParam, callBackUrl, jsonObject);
                UniApi.getTracker().trackExposure("181.27832214.cashpay.container"
                        , "Page_zenvelix_cashier", null, null);
            } else if (TextUtils.equals(cashierType, "CALL_OVERSEA_URL")) {
                UIHelper.showToast(activity, "淘宝APP下单，请前往淘宝APP继续支付~", 0);
            } else {
                // signStr takes priority over alipayOrderId. When both are empty no payment
                // starts, the listener stays set, and the tracking calls below still run.
                if (!TextUtils.isEmpty(signPayParam)) {
                    payByAliSignStr(activity, signPayParam, callBackUrl);
                } else if (!TextUtils.isEmpty(alipayOrderId)) {
                    UniApi.getLogger().d("ZenvelixCpPay", "pay type is aliPayByPayId");
                    // The login session id becomes extern_token in the order string that MiniPay
                    // builds.
                    String token = UniApi.getLogin().getSid();
                    MiniPay.getInstance().payByOrderId(activity, token, alipayOrderId,
                            null, new MiniPay.OnPayListener() {
                                @Override
                                public void onPaySuccess(String resultStatus, String memo, String extInfo) {
                                    notifySuccess(resultStatus, memo, extInfo);
                                }

                                @Override
                                public void onPayFailed(String resultStatus, String memo, String extInfo) {
                                    notifyPayFailed(resultStatus, memo, extInfo);
                                }
                            }, callBackUrl);
                }
                UniApi.getTracker().trackExposure("181.27832214.zfbpay.container"
                        , "Page_zenvelix_cashier", null, null);
                UniApi.getTracker().uploadClickProps(null,
                        "zenvelix_cashier_alipay_direct", properties, "181.27832214.zenvelix_cashier_alipay_direct.d0");
            }

            // 收银台收银点击
            UniApi.getTracker().uploadClickProps(null,
                    "zenvelix_cashier_do_pay", properties, "181.27832214.zenvelix_cashier_do_pay.d0");

        } catch (Throwable e) {
            UniApi.getLogger().e("ZenvelixCpPay", e);
        }
    }

    private void payByAliSignStr(Activity act, String signPayParam, String callBackUrl) {

        // Sends the server's signed string as order info and the login session id as cashier data.
        // The SDK's own result string is dropped: the caller receives a new JSON object with
        // status, memo and two fixed pay-option fields.
        UniApi.getLogger().d("ZenvelixCpPay", "pay type is aliPayBySignStr");
        JSONObject exInfo = new JSONObject();
        // The try lets payment start even if the session lookup throws; exInfo then lacks the
        // token fields.
        try {
            exInfo.put("user_token", UniApi.getLogin().getSid());
            exInfo.put("user_token_type", "tbsid");
        } catch (Throwable ex) {
            UniApi.getLogger().e("ZenvelixCpPay", ex);
        }

        String strExtInfo = exInfo.toString();
        MiniPay.getInstance().payByOrderInfo(act, signPayParam, strExtInfo, new MiniPay.OnPayListener() {
            @Override
            public void onPaySuccess(String resultStatus, String memo, String result) {
                JSONObject infoSuccess = new JSONObject();
                infoSuccess.put("resultStatus", resultStatus);
                infoSuccess.put("memo", memo);
                infoSuccess.put("payOptionName", "支付宝");
                infoSuccess.put("payOptionCod", "alipay");
                notifySuccess(resultStatus, memo, infoSuccess.toJSONString());
            }

            @Override
            public void onPayFailed(String resultStatus, String memo, String result) {
                JSONObject infoFailure = new JSONObject();
                infoFailure.put("resultStatus", resultStatus);
                infoFailure.put("memo", memo);
                infoFailure.put("payOptionName", "支付宝");
                infoFailure.put("payOptionCod", "alipay");
                notifyPayFailed(resultStatus, memo, infoFailure.toJSONString());
            }
        }, callBackUrl);

    }

    private void payByCashier(Activity act, String signPayParam, String callBackUrl, JSONObject fParams) {

        // Opens the page whose URL is signPayParam, passing the callback URL, a
        // transparent-background flag and the whole request JSON as f_params; nothing here calls
        // the listener.
        UniApi.getLogger().d("ZenvelixCpPay", "pay type is cashierPay");

        Bundle param = new Bundle();
        param.putString("callbackUrl", callBackUrl);
        param.putBoolean("_fli_background_transparent", true);
        param.putString("f_params", fParams.toJSONString());

        UniApi.getNavigator().openPage(act, signPayParam, param, Anim.none);
    }

    public static String getInstalledPayChannels(Context ctx, boolean needKillWx) {
        // Returns installed wallet tokens in a fixed order (CUP, DCEP, WECHAT), joined by '|'. For
        // example, CUP and WECHAT installed give "CUP|WECHAT|", trimmed to "CUP|WECHAT"; none
        // installed gives "".
        boolean isUnionPayInstalled = UPPayAssistEx.checkWalletInstalled(ctx, "00", "89812004511708");    //银联钱包
        // When needKillWx is false the && short-circuits, so the package check is skipped and
        // WECHAT is never reported.
        boolean weChatPayInstalled = needKillWx && isAppInstalled(ctx, "com.tencent.mm");   //微信
        boolean dceQPayInstalled = isAppInstalled(ctx, "cn.gov.pbc.dcep");  //数币钱包

        StringBuilder sb = new StringBuilder();

        if (isUnionPayInstalled) {
            sb.append("CUP").append("|");
            UniApi.getTracker().trackCommitEvent("zenvelix_cashier_install_unionpay", "Page_zenvelix_cashier", null);
        }

        if (dceQPayInstalled) {
            sb.append("DCEP").append("|");
        }

        if (weChatPayInstalled) {
            sb.append("WECHAT").append("|");
        }

        // Every token starts with a letter, so in a non-empty builder the last '|' is never at
        // index 0; the check only guards the empty case.
        if (sb.length() > 0 && sb.lastIndexOf("|") > 0) {
            sb.deleteCharAt(sb.lastIndexOf("|"));
        }
        return sb.toString();
    }

    private static boolean isAppInstalled(Context ctx, String appPackage) {
        PackageManager manager;
        boolean tag = false;
        try {
           manager = ctx.getPackageManager();
           // getPackageInfo throws for a package that is not installed; the catch logs this and
           // tag stays false, so any lookup failure reads as not installed.
           tag = manager.getPackageInfo(appPackage, PackageManager.GET_ACTIVITIES) != null;
        } catch (Throwable e) {
            UniApi.getLogger().e("isInstallApp", e.getMessage());
        }
        return tag;
    }

    /**
     * 处理收银台返回的支付结果
     */
    public static void handlePayResult(final PayType payType,  final JSONObject payInfo) {
        try {
            // A null payType makes the switch throw NullPointerException, which the empty catch
            // swallows, so nothing is delivered. ABORT and REDIRECT fall through into FAILURE.
            switch (payType) {
                case ABORT:
                    // 支付中断，认为支付失败
                case REDIRECT:
                    // 支付失败
                case FAILURE:
                    {
                        // A missing payInfo sends three nulls; a payInfo without these keys yields
                        // nulls for them as well.
                        if (payInfo != null) {
                            String resultStatus = payInfo.getString("resultStatus");
                            String memo = payInfo.getString("memo");
                            String result = payInfo.getString("result");
                            notifyPayFailed(resultStatus, memo, result);
                        } else {
                            notifyPayFailed(null, null, null);
                        }
                    }
                    break;
                case SUCCESS:
                    // 支付成功
                    {
                        if (payInfo != null) {
                            String resultStatus = payInfo.getString("resultStatus");
                            String memo = payInfo.getString("memo");
                            String result = payInfo.getString("result");
                            notifySuccess(resultStatus, memo, result);
                        } else {
                            notifySuccess(null, null, null);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
        }
    }

    static void notifyPayFailed(String resultStatus, String memo, String result) {
        // No-op when no listener is waiting. Otherwise it logs, calls the listener once and clears
        // it, so a later result for the same payment is dropped.
        if (payListener != null) {
            UniApi.getLogger().d("ZenvelixCpPay", new StringBuilder().append("pay failed")
                    .append(" resultStatus:").append(resultStatus)
                    .append(" memo:").append(memo)
                    .append(" result:").append(result)
                    .toString());
            payListener.onPayFailed(resultStatus, memo, result);
            payListener = null;
        }
    }

    static void notifySuccess(String resultStatus, String memo, String result) {
        // Same one-shot rule as notifyPayFailed: whichever of the two runs first consumes the
        // listener.
        if (payListener != null) {
            UniApi.getLogger().d("ZenvelixCpPay", new StringBuilder().append("pay success")
                    .append(" resultStatus:").append(resultStatus)
                    .append(" memo:").append(memo)
                    .append(" result:").append(result)
                    .toString());
            payListener.onPaySuccess(resultStatus, memo, result);
            payListener = null;
        }
    }
}
