// Replacement for the network library's speed-level filter: decides from a speed in KB/s whether it is slow.
package anet.channel.monitor;

public class QualityChangeFilter {
    public boolean detectNetSpeedSlow(double speedKbps) {
        return speedKbps <= BandWidthSampler.SLOW_THRESHOLD_KBPS;
    }

    public int getDelay() {
        return 0;
    }
}
