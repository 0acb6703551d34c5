/*
 * Plugs into the container data parser as a JSON resolver listener whose only contribution is a
 * resolver key. Unless a hot patch overrides it, getResolverKey always returns the fixed string
 * "templateKey".
 */
package com.taobao.trip.fliggydinamicx.protocol;

import com.alibaba.dinamicx.dataparse.ContainerDataParser;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 解析协议监听业务接入方实现自己的动态化模版
 */
public class ZenvelixOmegaProtocol implements ContainerDataParser.JsonResolverListener {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(847720261);
        ReportUtil.a(1444648135);
    }

    @Override
    public String getResolverKey() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("a.()Ljava/lang/String;", new Object[]{this});
        }
        return "templateKey"; //模版协议Key
    }
}
