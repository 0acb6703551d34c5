/*
 * Holds one business's URL paths, ID query keys, collected ids and parsed parameter objects. The
 * sets are sorted concurrent sets that drop duplicates and reject null elements. params is a
 * JSONArray that keeps every object in insertion order, duplicates included.
 */
package com.zenvelix.android.performance.data.vo;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class BizVO {
    public String bizCode;
    public String subBizCode;
    public Set<String> bizKey = new ConcurrentSkipListSet<>();
    public Set<String> bizPath = new ConcurrentSkipListSet<>();
    public Set<String> ids = new ConcurrentSkipListSet<>();

    public JSONArray params = new JSONArray();

    public static BizVO create(String bizCode) {
        BizVO vo = new BizVO();
        vo.bizCode = bizCode;
        return vo;
    }

    /**
     * Null or empty ids are filtered out here, since the set would throw on null.
     */
    public void addId(String id) {
        if (!TextUtils.isEmpty(id)) {
            ids.add(id);
        }
    }

    public void addKey(String key) {
        bizKey.add(key);
    }

    public void addParams(JSONObject queryParamMap) {
        params.add(queryParamMap);
    }

    public void addPath(String path) {
        bizPath.add(path);
    }

}
