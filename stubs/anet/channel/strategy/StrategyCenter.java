// Stand-in for the network library's strategy center (server-pushed ip lists per host): hosts resolve through the system DNS, so no strategies are known.
package anet.channel.strategy;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class StrategyCenter {
    private static final StrategyCenter INSTANCE = new StrategyCenter();

    public static StrategyCenter getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public List<IConnStrategy> getConnStrategyListByHost(String host) {
        return Collections.emptyList();
    }
}
