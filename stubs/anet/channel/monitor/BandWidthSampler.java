// Replacement for the network library's bandwidth sampler: averages the download speed of finished requests (KB/s) and reports slow or fast.
package anet.channel.monitor;

public class BandWidthSampler {
    static final double SLOW_THRESHOLD_KBPS = 40;
    private static final BandWidthSampler INSTANCE = new BandWidthSampler();

    private double speedKbps = 0;
    private int samples = 0;

    public static BandWidthSampler getInstance() {
        return INSTANCE;
    }

    /** Records that {@code bytes} bytes arrived between the two times (milliseconds). */
    public void onDataReceived(long startTime, long endTime, long bytes) {
        long duration = endTime - startTime;
        if (duration <= 0 || bytes <= 0) {
            return;
        }
        double kbps = (bytes / 1024.0) / (duration / 1000.0);
        double value;
        synchronized (this) {
            speedKbps = samples == 0 ? kbps : speedKbps * 0.7 + kbps * 0.3;
            samples++;
            value = speedKbps;
        }
        BandWidthListenerHelper.getInstance().onSpeedSampled(value);
    }

    public synchronized double getNetSpeedValue() {
        return speedKbps;
    }

    /** Fast until a request has been sampled. */
    public synchronized NetworkSpeed getNetworkSpeed() {
        return samples > 0 && speedKbps <= SLOW_THRESHOLD_KBPS ? NetworkSpeed.Slow : NetworkSpeed.Fast;
    }
}
