// Replacement for the network layer's quality monitor: reads the bandwidth sampled from finished requests.
package anetwork.channel.monitor;

import anet.channel.monitor.BandWidthSampler;

public class NetworkQualityMonitor {
    private static final NetworkQualityMonitor INSTANCE = new NetworkQualityMonitor();

    public static NetworkQualityMonitor getInstance() {
        return INSTANCE;
    }

    public static int getGlobalNetworkQuality() {
        return BandWidthSampler.getInstance().getNetworkSpeed().getCode();
    }

    public double getGlobalCurrentBandwidth() {
        return BandWidthSampler.getInstance().getNetSpeedValue();
    }
}
