// Replacement for the network layer's speed monitor: reads the bandwidth sampled from finished requests.
package anetwork.channel.monitor;

import anet.channel.monitor.BandWidthSampler;

import anetwork.channel.monitor.speed.NetworkSpeed;

public class Monitor {
    public static void init() {
    }

    public static double getNetSpeedValue() {
        return BandWidthSampler.getInstance().getNetSpeedValue();
    }

    public static anet.channel.monitor.NetworkSpeed getNetSpeed() {
        return BandWidthSampler.getInstance().getNetworkSpeed();
    }

    public static NetworkSpeed getNetworkSpeed() {
        return getNetSpeed() == anet.channel.monitor.NetworkSpeed.Slow ? NetworkSpeed.Slow : NetworkSpeed.Fast;
    }
}
