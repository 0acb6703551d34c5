/*
 * Maps Android permission names to user-facing explanation texts and joins the ones matching a
 * request into one newline-separated message. The constructor fills the fixed map once.
 * buildPermissionMessage only reads it when the context's package name equals one hard-coded name,
 * unless the static $ipChange field redirects the call first.
 */
package com.taobao.runtimepermission;

import android.content.Context;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;

public class PermissionTransfer {
    public static transient volatile IpChange $ipChange;
    /**
     * Keyed by the full permission string. Several keys share one text: both location permissions
     * do, so a request for both yields that text twice.
     */
    private final HashMap<String, String> permissionMessages;

    static {
        ReportUtil.a(-768731371);
    }

    public PermissionTransfer() {
        HashMap<String, String> hashMap = new HashMap<>();
        this.permissionMessages = hashMap;
        hashMap.put("android.permission.READ_CONTACTS", "“手机商城”想要访问你的手机通讯录，帮你更快的找到亲友，和他们分享互动吧");
        hashMap.put("android.permission.CAMERA", "“手机商城”想访问您的相机，为了帮您扫描二维码或商品和互动等功能");
        hashMap.put("android.permission.READ_PHONE_STATE", "“手机商城”想访问您的电话状态，为了帮您提供个性化服务");
        hashMap.put("android.permission.WRITE_EXTERNAL_STORAGE", "“手机商城”想访问您的手机存储，为了把图片等资源保存到您的手机");
        hashMap.put("android.permission.ACCESS_COARSE_LOCATION", "“手机商城”想访问您的位置，为了提供附近的商品、店铺及优惠资讯");
        hashMap.put("android.permission.ACCESS_FINE_LOCATION", "“手机商城”想访问您的位置，为了提供附近的商品、店铺及优惠资讯");
        hashMap.put("android.permission.RECORD_AUDIO", "“手机商城”想访问您的麦克风，为了帮您用语音搜索卖家商品等功能");
        hashMap.put("android.permission.READ_EXTERNAL_STORAGE", "“手机商城”想访问您的手机存储，为了把图片等资源保存到您的手机");
        hashMap.put("android.permission.WRITE_MEDIA_STORAGE", "“手机商城”想访问您的手机存储，为了把图片等资源保存到您的手机");
        hashMap.put("android.permission.GET_ACCOUNTS", "“手机商城”想访问您的手机账号列表，为了将您的商城账号保存在您的手机");
    }

    // Joins the known explanations for the requested permissions; falls back to the given text otherwise.
    public String buildPermissionMessage(Context context, String[] permissions, String defaultMessage) {
        IpChange ipChange = $ipChange;
        // A non-null $ipChange takes over the whole call. ipc$dispatch gets a signature string
        // plus this and all arguments, and its result is cast and returned.
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("a.(Landroid/content/Context;[Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, context, permissions, defaultMessage});
        }
        // Other packages always get defaultMessage back unchanged. A null context or array throws here or in
        // the loop.
        if ("com.taobao.taobao".equals(context.getPackageName())) {
            StringBuilder sb = new StringBuilder();
            for (String permission : permissions) {
                // Null entries and permissions with no map entry are skipped rather than failing.
                if (permission != null) {
                    String message = this.permissionMessages.get(permission);
                    if (message != null) {
                        // The newline goes only between texts, so [CAMERA, RECORD_AUDIO] gives the
                        // camera text, a newline, then the microphone text, with no trailing
                        // separator.
                        if (sb.length() != 0) {
                            sb.append("\n");
                            sb.append(message);
                        } else {
                            sb.append(message);
                        }
                    }
                }
            }
            // If no entry matched, falls back to defaultMessage, which may be null.
            if (sb.length() != 0) {
                return sb.toString();
            }
        }
        return defaultMessage;
    }
}
