// Stand-in for TLog's log adapter: only the switch the app turns off by reflection; logs stay on Android's log.
package com.taobao.tlog.adapter;

public class AdapterForTLog {

    private static boolean isValid = true;
}
