// Replacement for the ad SDK's request builder: the ad request of a user and ad slots with extra parameters.
package com.taobao.munion.taosdk;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.alimama.net.pojo.request.AlimamaZzAdGetRequest;

import java.util.Map;

public class MunionRequestHelper {

    public static AlimamaZzAdGetRequest getZzAdGetRequest(Context context, String userNick, String[] pids, Map<String, String> params) {
        AlimamaZzAdGetRequest request = new AlimamaZzAdGetRequest();
        request.userNick = userNick;
        request.pids = pids == null ? "" : TextUtils.join(",", pids);
        request.ext = params == null ? null : JSON.toJSONString(params);
        return request;
    }
}
