/*
 * Receives a config as a fastjson JSONArray.
 */
package com.zenvelix.android.performancev2.protocol;

import com.alibaba.fastjson.JSONArray;

public interface IConfigResult {

    void onResult(JSONArray config);
}
