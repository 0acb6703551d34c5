/*
 * Keeps mutable static quality strings per network type, a WebP-on-wifi flag, and currentQuality,
 * which UrlPolicyFactory.create overwrites with each new policy's quality.
 */
package com.taobao.trip.common.media.urlpolicy.factory;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * <pre>
 * Http Url 策略配置
 */

public class UrlPolicyConfig {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(409395416);
    }

    public static String quality_2G = "q75";
    public static String quality_3G = "q75";
    public static String quality_4G = "q80";
    public static String quality_WIFI = "q90";


    /**
     * Empty until the first create call; afterwards it holds the quality of the most recently
     * created policy, whatever its network type.
     */
    public static String currentQuality = "";

    public static boolean isUseWebpInWifi = false;
}
