// Stand-in for an APM procedure's recorded values: nothing is measured, so the data map is empty.
package com.taobao.monitor.procedure;

import java.util.Collections;
import java.util.Map;

public class Value {

    Value() {
    }

    /** The recorded data (e.g. launch durations): empty. */
    public Map<String, Object> m() {
        return Collections.emptyMap();
    }
}
