/*
 * Parse target for Oppo status callbacks; @Keep stops the shrinker removing it.
 */
package com.taobao.android.hresource.model;

import androidx.annotation.Keep;

import com.taobao.codetrack.sdk.util.ReportUtil;

@Keep
public class SystemStatus {
    public int cpuLevel;

    static {
        ReportUtil.a(-717388077);
    }
}
