// Stand-in for the app-update SDK's update query over the gateway: there is no update server here, so the query has
// no answer (null).
package com.taobao.update.datasource.mtop;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

public class UpdateBusiness {
    private final String ttid;
    private final String group;

    public UpdateBusiness(Context context, String ttid, String group, boolean manual) {
        this.ttid = ttid;
        this.group = group;
    }

    public JSONObject request() {
        Log.w("UpdateBusiness", "no update server: " + group + " not queried");
        return null;
    }
}
