/*
 * Answers get_ip with a JSON object that holds either "ip" or error_code -1 plus a message, and it
 * always delivers that object through success. On wifi it returns the error form without looking
 * up an address. Otherwise it takes PhoneInfo's address; if that is empty, it scans every network
 * interface for an address that is neither loopback nor link-local. A socket failure during the
 * scan also returns the error form, but execute returns false.
 */
package mivevan.android.jsbridge.plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.unicorn.util.H5Utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

@JsApiMetaData(method = "get_ip", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class GetIp extends JsApiPlugin{
    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callBackContext) {
        String result;
        JSONObject res = new JSONObject();
        try {
            String netType = H5Utils.getNetworkType(mContext);
            if ("wifi".equals(netType)) {
                // wifi网络下不返回ip
                res.put("error_code", -1);
                res.put("error_msg", "ip地址获取失败");
                result = res.toJSONString();
                callBackContext.success(result);
                return true;
            }
            String ip = PhoneInfo.getIpAddress();
            if (TextUtils.isEmpty(ip)) {
                // Each qualifying address overwrites ip, so the last one found across all
                // interfaces wins. It may be IPv4 or IPv6, since getHostAddress formats both.
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                            ip = inetAddress.getHostAddress();
                        }
                    }
                }
            }
            // Still empty only when PhoneInfo gave nothing and no interface yielded a qualifying
            // address.
            if (TextUtils.isEmpty(ip)) {
                res.put("error_code", -1);
                res.put("error_msg", "ip地址获取失败");
            } else {
                res.put("ip", ip);
            }
            result = res.toJSONString();
            callBackContext.success(result);
            return true;
        } catch (SocketException ex) {
            res.put("error_code", -1);
            res.put("error_msg", "ip地址获取失败");
            result = res.toJSONString();
            callBackContext.success(result);
            // Returns false even though the page has already received a reply.
            return false;
        }
    }
}
