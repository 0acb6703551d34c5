package mivevan.android.network_monitor;

/**
 * 网络质量变化监听, added through FNetBandWidthMonitor.addListener.
 */
public interface IFNetworkQualityChangeListener {
    void onFNetworkQualityChanged(FNetworkSpeed newSpeed);
}
