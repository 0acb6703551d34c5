// Stand-in for the A/B test decision service (experiment data comes from a remote server): no
// experiment is ever loaded.
package com.alibaba.ut.abtest.bucketing.decision;

import android.util.Log;

public class DecisionServiceImpl {

    /** Applies experiment data received for a key: none is applied here. */
    public static void u(DecisionServiceImpl service, String data) {
        Log.d("UTABTest", "experiment data ignored (no A/B test service here)");
    }
}
