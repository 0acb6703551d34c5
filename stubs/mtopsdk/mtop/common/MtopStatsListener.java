// Replacement for the mtop gateway client's statistics listener.
package mtopsdk.mtop.common;

import java.util.Map;

public interface MtopStatsListener {
    void onStats(Map map);
}
