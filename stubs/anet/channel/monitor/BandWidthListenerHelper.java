// Replacement for the network library's speed-level listener list: tells each listener when the sampled speed crosses its filter's slow/fast line.
package anet.channel.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BandWidthListenerHelper {
    private static final BandWidthListenerHelper INSTANCE = new BandWidthListenerHelper();
    private static final QualityChangeFilter DEFAULT_FILTER = new QualityChangeFilter();

    private static final class Entry {
        final QualityChangeFilter filter;
        NetworkSpeed last = NetworkSpeed.Fast;

        Entry(QualityChangeFilter filter) {
            this.filter = filter != null ? filter : DEFAULT_FILTER;
        }
    }

    private final Map<INetworkQualityChangeListener, Entry> listeners = new ConcurrentHashMap<>();

    public static BandWidthListenerHelper getInstance() {
        return INSTANCE;
    }

    public void addQualityChangeListener(INetworkQualityChangeListener listener, QualityChangeFilter filter) {
        if (listener != null) {
            listeners.put(listener, new Entry(filter));
        }
    }

    void onSpeedSampled(double speedKbps) {
        for (Map.Entry<INetworkQualityChangeListener, Entry> e : listeners.entrySet()) {
            Entry entry = e.getValue();
            NetworkSpeed level;
            try {
                level = entry.filter.detectNetSpeedSlow(speedKbps) ? NetworkSpeed.Slow : NetworkSpeed.Fast;
            } catch (Throwable t) {
                continue;
            }
            boolean changed;
            synchronized (entry) {
                changed = level != entry.last;
                entry.last = level;
            }
            if (changed) {
                try {
                    e.getKey().onNetworkQualityChanged(level);
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
