// Stand-in for the diagnosis SDK's exception snapshots: none are taken.
package com.taobao.android.diagnose.snapshot;

public class ExceptionManager {

    public static void a(ExceptionManager manager) {
    }
}
