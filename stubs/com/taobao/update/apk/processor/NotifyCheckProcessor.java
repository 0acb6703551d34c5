// Replacement for the app-update SDK's notification check: remembers, for this process, how often each version was announced.
package com.taobao.update.apk.processor;

import java.util.HashMap;
import java.util.Map;

public class NotifyCheckProcessor {

    public static class NotificationRecordStorage {
        private static final Map<String, Integer> RECORDS = new HashMap<>();

        public static synchronized void record(String version) {
            Integer count = RECORDS.get(version);
            RECORDS.put(version, count == null ? 1 : count + 1);
        }
    }
}
