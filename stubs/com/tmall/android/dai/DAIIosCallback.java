// Stand-in for the on-device compute engine's result callback.
package com.tmall.android.dai;

import java.util.Map;

public interface DAIIosCallback {
    void onResult(boolean success, Map<String, Object> result);
}
