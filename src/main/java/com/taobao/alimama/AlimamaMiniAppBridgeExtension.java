/*
 * A bridge extension with no members of its own; loading the class only passes two constants to
 * ReportUtil.a.
 */
package com.taobao.alimama;

import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AlimamaMiniAppBridgeExtension implements BridgeExtension {

    static {
        ReportUtil.a(-912269962);
        ReportUtil.a(1806634212);
    }

}
