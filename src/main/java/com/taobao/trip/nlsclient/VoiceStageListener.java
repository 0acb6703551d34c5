package com.taobao.trip.nlsclient;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class VoiceStageListener {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.onClassLoaded(1669732262);
    }

    /**
     * No-op unless patched or overridden; the volume is only forwarded to the patch.
     */
    public void onVoiceVolume(int volume) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(I)V", new Object[]{this, new Integer(volume)});
        }
    }
}
