// Replacement for the ad SDK's set of ads of one request: ads by slot id, the user, when it arrived and how long it
// may be cached (ms).
package com.taobao.alimama.cpm;

import java.util.LinkedHashMap;
import java.util.Map;

public class CpmAdvertiseBundle implements Cloneable {
    public Map<String, CpmAdvertise> advertises = new LinkedHashMap<>();
    public String userNick;
    public long timeStamp;
    public long cacheTimeInMillis;

    /**
     * A copy with its own ad map (the ads themselves are shared).
     */
    @Override
    public CpmAdvertiseBundle clone() {
        CpmAdvertiseBundle copy = new CpmAdvertiseBundle();
        copy.advertises = new LinkedHashMap<>(advertises);
        copy.userNick = userNick;
        copy.timeStamp = timeStamp;
        copy.cacheTimeInMillis = cacheTimeInMillis;
        return copy;
    }
}
