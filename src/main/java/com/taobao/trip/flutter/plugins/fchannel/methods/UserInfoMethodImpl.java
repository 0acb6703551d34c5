/*
 * Answers the user-info query from the UniApi Login. "hasLogin" is always present as the string
 * "true" or "false", and the profile fields are added only for a logged-in user. The param is not
 * read.
 */
package com.taobao.trip.flutter.plugins.fchannel.methods;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;

import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

@Keep
@AutoService(UserInfoMethod.Api.class)
public class UserInfoMethodImpl implements UserInfoMethod.Api {

    /**
     * 返回当前登录用户的信息，例如 {"hasLogin":"true","userId":"2200","userNick":"merchant01",...}；
     * 未登录时只有 {"hasLogin":"false"}
     */
    @Override
    public String call(String param) {
        Map map = new HashMap();
        Login login = UniApi.getLogin();
        map.put("hasLogin", String.valueOf(login.hasLogin()));
        if (login.hasLogin()) {
            map.put("userId", login.getUserId());
            map.put("userNick", login.getUserNick());
            map.put("displayNick", login.getDisplayNick());
            map.put("headPicLink", login.getHeadPicLink());
        }
        // fastjson omits null map values by default, so a profile field that is null is absent
        // from the JSON.
        return JSON.toJSONString(map);
    }
}
