/*
 * Wraps a cloud recognition response; callers read the raw JSON object through json.
 */
package com.tmall.android.arscan.datatype;

import org.json.JSONObject;

/**
 * 云端识别结果
 */

public class ARCloudResult
{

    public JSONObject json;

    /**
     * jo must be non-null; only json is set on the result.
     */
    public static ARCloudResult fromJson(JSONObject jo)
    {
        ARCloudResult result = new ARCloudResult();
        result.json = jo;
        String bizType = jo.optString("bizType");
        JSONObject dispatchContent = jo.optJSONObject("dispatchContent");
        JSONObject targetInfo = jo.optJSONObject("targetInfo");
        double reliability = jo.optDouble("reliability", 1.0);
        String animationIconURL = jo.optString("animationIconURL");
        String animationA3DUrl = jo.optString("animationA3DURL");
        return result;
    }
}
