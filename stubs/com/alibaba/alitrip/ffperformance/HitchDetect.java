// Replacement for the ffperformance plugin's hitch detection switch: asks the Dart side to start measuring frame
// hitches; it reports them back with "reportHitches".
package com.alibaba.alitrip.ffperformance;

import io.flutter.plugin.common.MethodChannel;

public class HitchDetect {

    private final MethodChannel channel;

    public HitchDetect(MethodChannel channel) {
        this.channel = channel;
    }

    public void detect() {
        channel.invokeMethod("detect", null);
    }
}
