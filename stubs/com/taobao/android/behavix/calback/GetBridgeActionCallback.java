// Stand-in for the behaviour query callback: the matching actions as a JSON array.
package com.taobao.android.behavix.calback;

import org.json.JSONArray;

public interface GetBridgeActionCallback {
    void onBridgeDataBack(JSONArray jsonArray);
}
