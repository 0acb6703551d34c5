/*
 * Runnable that, when run, passes the stored collector and parameter map to one of two static
 * AbnormalCollector methods, chosen by the kind fixed at construction.
 */
package app.bridge;

import com.taobao.android.diagnose.collector.AbnormalCollector;

import java.util.Map;

// 按 kind 分派到 AbnormalCollector 的两个处理方法
public final class AbnormalCollectorTask implements Runnable {

    public final int kind;
    public final AbnormalCollector collector;
    public final Map params;

    public AbnormalCollectorTask(AbnormalCollector collector, Map params, int kind) {
        this.kind = kind;
        this.collector = collector;
        this.params = params;
    }

    @Override
    public final void run() {
        // Kind 0 selects f; any other value, including negatives, selects c.
        switch (kind) {
            case 0:
                AbnormalCollector.f(collector, params);
                return;
            default:
                AbnormalCollector.c(collector, params);
                return;
        }
    }
}
