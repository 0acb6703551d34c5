// Stand-in for the diagnosis SDK's abnormal-event collector (reports go to a remote service):
// events handed to it are dropped.
package com.taobao.android.diagnose.collector;

import java.util.Map;

public class AbnormalCollector {

    /** Network stats of one request. */
    public static void a(AbnormalCollector collector, Map stats) {
    }

    public static void c(AbnormalCollector collector, Map params) {
    }

    public static void d(AbnormalCollector collector, String type, Map params) {
    }

    public static void f(AbnormalCollector collector, Map params) {
    }
}
