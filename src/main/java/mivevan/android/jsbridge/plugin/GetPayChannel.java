/*
 * Answers get_alipay_channel in one of two modes, and both need an activity context. With
 * select_channel true it opens MiniPay's channel-selection flow and relays the listener's success
 * or failure message. Otherwise it validates the seller id and the black-list params. It then
 * builds a consult order string on the global executor, from MiniPayUtil's order info plus quoted
 * key=value fields. That string goes to ChannelHelper.requestChannel, and the returned channel is
 * sent as success. In both modes execute returns true before the reply arrives.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.helper.ChannelHelper;
import com.google.auto.service.AutoService;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.minipay.MiniPay;
import mivevan.android.minipay.MiniPayUtil;
import mivevan.android.uniapi.UniApi;

import java.util.Objects;

import app.bridge.ThreeStringBuilder;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "get_alipay_channel", securityLevel = 1)
public class GetPayChannel extends JsApiPlugin {

    /**
     * {
     *   select_channel: "boolean",
     *   assigned_channel: "string",
     *   seller_alipay_id: "string",
     *   black_channel_list: "string"
     * }
     */
    @Override
    protected boolean execute(String action, JSONObject params, final JsCallBackContext callBackContext) {
        if (mContext instanceof Activity) {
            // getBooleanValue treats a missing select_channel as false, so the consult path is the
            // default.
            boolean isSelectChannel = params.getBooleanValue("select_channel");
            final String assignedChannel = params.getString("assigned_channel");
            String sellerAlipayId = params.getString("seller_alipay_id");
            String blackChannelList = params.getString("black_channel_list");
            if (isSelectChannel) {
                // The reply comes later through the listener: success with the message on payment
                // success, error with the message on failure.
                MiniPay.getInstance().payChannelSelectForHotel(
                        (Activity) mContext, UniApi.getLogin().getSid(), assignedChannel, sellerAlipayId, blackChannelList, new MiniPay.OnPayListener() {
                            @Override
                            public void onPayFailed(String business, String code, String msg) {
                                callBackContext.error(msg);
                            }

                            @Override
                            public void onPaySuccess(String business, String code, String msg) {
                                callBackContext.success(msg);
                            }
                        }, "");
            } else {
                // Both values are placed inside double-quoted, "&"-separated fields below. A quote
                // or ampersand in either would change the structure of the order string, so such
                // input is rejected with an error before any work is queued.
                if (!isPlainValue(sellerAlipayId) || !isPlainValue(blackChannelList)) {
                    callBackContext.error("-1", "seller_alipay_id or black_channel_list param is invalid", true);
                    return true;
                }
                final String finalSellerAlipayId = sellerAlipayId;
                final String finalBlackList = blackChannelList;
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        MiniPay payInstance = MiniPay.getInstance();
                        Context context = mContext;
                        String sid = UniApi.getLogin().getSid();
                        // A null seller id becomes an empty sellerId value.
                        String ext_info = finalSellerAlipayId == null ? "" : finalSellerAlipayId;
                        String blackChannelList = finalBlackList;

                        // 构造咨询支付渠道所需的orderInfo
                        payInstance = Objects.requireNonNull(payInstance);
                        String orderInfo = MiniPayUtil.buildOrderInfo(context,sid,null);
                        // The consult string is built in this order: order info, then the three
                        // biz fields each ending in "&", then ext_infos as one quoted block of
                        // "&"-joined pairs, then blackChannelList only when it is non-empty. For
                        // example, seller "abc" gives
                        // ext_infos="sellerId=abc&platformType=jiudian&..." inside the string.
                        StringBuilder consultChannelSB = ThreeStringBuilder.buildThree("&biz_type=" + "\"consult_channel\"" + "&",
                            "biz_identity=" + "\"trade10001\"" + "&",
                            "trade_from=" + "\"4000\"" + "&");
                        consultChannelSB.append("ext_infos=" + "\""
                            + "sellerId=" + ext_info
                            + "&" + "platformType=" + "jiudian"
                            + "&" + "product=" + "S_STANDARD"
                            + "&" + "bizIdentity=" + "trade10001"
                            + "&" + "partnerId=" + "PARTNER_TAOBAO_ORDER"
                            + "&" + "cashierPlatform=" + "mobileclient"
                            + "&" + "paydecisionBizProduct=" + "TAOBAO_TRAVEL_HOTEL"
                            + "&" + "userSignProductCode=" + "PERSONAL_TRAVEL_HOTEL"
                            + "&" + "bizProduct=" + "TAOBAO_TRAVEL_HOTEL"
                            + '\"');

                        if (!TextUtils.isEmpty(blackChannelList)) {
                            consultChannelSB.append("&" + "blackChannelList=" + "\"" + blackChannelList + "\"");
                        }
                        String consultOrderInfo = orderInfo + consultChannelSB.toString();
                        UniApi.getLogger().d("MiniPay", consultOrderInfo);
                        // Runs on the executor thread, and whatever this call returns is sent as
                        // the success value.
                        String channel = ChannelHelper.requestChannel(context, consultOrderInfo);
                        callBackContext.success(channel);
                    }
                });
            }
        } else {
            callBackContext.error("-1", "context is not activity", true);
        }
        return true;

    }

    /**
     * True for null or for a string with no double quote and no ampersand. "abc123" passes, while
     * "a&b" and "a\"b" fail.
     */
    private static boolean isPlainValue(String value) {
        return value == null || (value.indexOf('"') < 0 && value.indexOf('&') < 0);
    }
}
