// Replacement for the Taobao video player's settings: business id, scenario, renderer, player and config group, and
// whether to warn off Wi-Fi.
package com.taobao.taobaoavsdk.widget.media;

public class TaoLiveVideoViewConfig {
    public final String mBusinessId;
    public int mScenarioType;
    public int mRenderType;
    public int mPlayerType;
    public String mConfigGroup;
    public boolean mbShowNoWifiToast = true;

    public TaoLiveVideoViewConfig(String businessId) {
        this.mBusinessId = businessId;
    }
}
