/*
 * Builds the order string given to PayTask: quoted key="value" pairs joined by '&', ending with an
 * appenv value whose parts are joined by '^' and which includes this app's version name.
 */
package mivevan.android.minipay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

/**
 * 拼装支付宝支付所需的订单信息串
 */
public class MiniPayUtil {
    public static String buildOrderInfo(Context context, String externToken, String tradeNo) {

        String version = null;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Throwable e) {
            Log.w("MiniPay", e);
        }

        StringBuilder sb0 = new StringBuilder();
        // For example, tradeNo "N", externToken "T" and version "2.1" give
        // trade_no="N"&extern_token="T"&…&appenv="…^version=2.1" with no trailing '&'. A null
        // tradeNo drops the first pair. A null externToken, or a failed version lookup, is written
        // as "null".
        if(tradeNo != null) {
            sb0.append("trade_no=\"" + tradeNo + "\"&");
        }
        sb0.append("extern_token=\"" + externToken + "\"&");
        sb0.append("partner=\"PARTNER_TAOBAO_ORDER\"&");
        sb0.append("app_name=\"tb\"&");
        sb0.append("app_id=\"2013073000000667\"&");
        StringBuilder sb1 = new StringBuilder();
        sb1.append("appid=" + "2013073000000667");
        sb1.append("^");
        sb1.append("system=android");
        sb1.append("^");
        sb1.append("version=" + version);

        sb0.append("appenv=\"" + sb1.toString() + "\"");
        String orderInfo = sb0.toString();
        return  orderInfo;
    }
}
