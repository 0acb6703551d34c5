// Replacement for the ad SDK's CPM ad interface: set up, request and read the ads of slots, and report frame events.
package com.taobao.alimama.cpm;

import java.util.Map;

public interface IAlimamaCpmAd {

    void initialize(AlimamaCpmAdConfig config, String[] adslots);

    void requestUpdate(String[] adslots);

    void requestUpdateWithFlags(String[] adslots, boolean useCache, String nick);

    Map<String, CpmAdvertise> getAdvertises();

    void setAdUpdateListener(AlimamaCpmAdUpdateListener updateListener);

    void setUpdateListener(AlimamaMixedCpmUpdateListener updateListener);

    void dispatchEvent(String eventName);

    void onFrameAppear(String eventName, String[] adslots, Map<String, String> properties);
}
