/*
 * Ranks download requests for the downloader library by business id. The constructor fills a small
 * weight table, and getPriBy combines a request's weight with its own priority.
 */
package mivevan.android.downloader;

import com.taobao.downloader.adpater.BizPriManager;
import com.taobao.downloader.request.Param;

import java.util.HashMap;
import java.util.Map;

public class ZenvelixPriorityMananger implements BizPriManager {

    private final Map<String, Integer> priorities;

    public ZenvelixPriorityMananger() {
        priorities = new HashMap<>();

        priorities.put("fcache", 10);
        priorities.put("zenvelix_so", 9);
    }

    @Override
    public int getPriBy(Param param) {
        String bizId = param.bizId;
        Integer p = priorities.get(bizId);
        // Weight times ten plus the request priority: "fcache" with priority 3 gives 10*10+3 =
        // 103. An id missing from the table gives 0, whatever its priority.
        return p != null ? p * 10 + param.priority : 0;
    }

}
