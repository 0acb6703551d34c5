/*
 * Holds a private string map, created empty, and a dirty flag that starts false.
 */
package com.ali.ha.datahub;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;

public class KVBuilder {
    private HashMap<String, String> map = new HashMap<>();
    private boolean dirty = false;

    static {
        ReportUtil.a(-1105030987);
    }
}
