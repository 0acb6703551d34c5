/*
 * Default DartsRequestCallBack used when no callback is given for an upload. It only logs results:
 * it parses a response body as JSON and logs success or failure from its boolean success field,
 * along with its data field.
 */
package com.zenvelix.darts.net;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class DartsNetCallBack implements DartsRequest.DartsRequestCallBack {
    @Override
    public void onFailure(String result) {
        Log.i("DartsNetCallBack","onFailure : " + result);
    }
    @Override
    public void onResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            Log.i("DartsNetCallBack","onResponse : " + result);
            JSONObject jsonObject = JSON.parseObject(result);
            // A body with no success key, or one fastjson parses to null, is logged as a failed
            // upload, just like an empty body.
            if (jsonObject != null && jsonObject.containsKey("success")) {
                boolean isSuccess = jsonObject.getBooleanValue("success");
                // Starts as "" so the log line still reads cleanly when the response has no data
                // key.
                String data = "";
                if (jsonObject.containsKey("data")) {
                    data = jsonObject.getString("data");
                }
                if (!isSuccess) {
                    Log.i("DartsNetCallBack","数据上传失败！" + "  --   data : " + data);
                } else {
                    Log.i("DartsNetCallBack","数据上传成功！" + "  --   data : " + data);
                }
            } else {
                Log.i("DartsNetCallBack","数据上传失败！");
            }
        } else {
            Log.i("DartsNetCallBack","数据上传失败！");
        }
    }
}
