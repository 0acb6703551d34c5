// Stand-in for the on-device compute (model) engine: no models are deployed here, so every task fails with an explanation.
package com.tmall.android.dai;

import java.util.HashMap;
import java.util.Map;

public class DAI {

    public static void runCompute(String taskName, Map input, DAIIosCallback callback, Map scriptArgs) {
        fail(callback, "no compute task: " + taskName);
    }

    public static void runComputeByAlias(String alias, Map input, DAIIosCallback callback, Map scriptArgs) {
        fail(callback, "no compute task: " + alias);
    }

    private static void fail(DAIIosCallback callback, String message) {
        if (callback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("errorMsg", message);
            callback.onResult(false, result);
        }
    }
}
