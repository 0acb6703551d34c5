/*
 * Holds static gate settings for the mtop layer: an enabled flag that starts false, an environment
 * mode that starts at ONLINE, and a public default gate name that stays null until assigned.
 */
package com.tmall.wireless.netbus.gate.mtop;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.EnvModeEnum;

public class MtopGateManager {

    static {
        ReportUtil.a(-1859507833);
    }

    private static boolean enabled = false;
    private final String appId = "APP_ID_PLACEHOLDER";
    private final String appSignKey = "APP_SECRET_PLACEHOLDER";
    // 环境模式（默认线上）
    private static EnvModeEnum envMode = EnvModeEnum.ONLINE;
    private static final String defaultGateUrl = null;
    public static String defaultGateName = null;
}
