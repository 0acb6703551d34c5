/*
 * Reads and writes string preferences for a page. The "group", "type" and "key" params choose
 * which preferences store is used. The get and set actions share one store resolver, so a value
 * written with given params is read back only with the same params. Get returns a single key as a
 * JSON object, or the whole store when the key is empty.
 */
package mivevan.android.jsbridge.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.Arrays;
import java.util.List;

/**
 * get_sharedpreferences 使用案例：
 * 1、WV.invoke('get_sharedpreferences')
 * 2、WV.invoke('get_sharedpreferences', {key:'aaa'})
 * set_sharedpreferences 使用案例：
 * WV.invoke('set_sharedpreferences', {key:'aaa', value:'aaa content'})
 */
@JsApiMetaData(method = {"get_sharedpreferences", "set_sharedpreferences"},
        securityLevel = 1, runOnMainThread = false)
@AutoService(JsApiPlugin.class)
public class SharedPreferencesPlugin extends JsApiPlugin {


    // Keys that, without a group, go to the FSharedPreferences trip store instead of the default
    // store.
    protected static List<String> mEnvKeys = Arrays.asList("env", "spdyOpen", "printLog", "projectId");

    @Override
    protected boolean execute(String action, JSONObject args, JsCallBackContext jsCallBackContext) {
        if ("get_sharedpreferences".equals(action)) {
            getSharedPreferences(args, jsCallBackContext);
            return true;
        } else if ("set_sharedpreferences".equals(action)) {
            setSharedPreferences(args, jsCallBackContext);
            return true;
        }

        // Any other action returns false so the bridge does not treat it as handled.
        return false;
    }

    protected void getSharedPreferences(JSONObject params, JsCallBackContext jsCallBackContext) {
        String key = params.getString("key");
        SharedPreferences sp = getSharedPreferences(params, key);
        // An empty key dumps the whole chosen store as JSON through sp.getAll().
        if (!TextUtils.isEmpty(key)) {
            String defaultValue = params.getString("default_value");
            String value = sp.getString(key, defaultValue);
            if (value == null) {
                // The default value may itself be null, so the reply can be {"key":null}.
                value = defaultValue;
            }
            JSONObject res = new JSONObject();
            res.put(key, value);
            jsCallBackContext.success(res.toJSONString());
        } else {
            jsCallBackContext.success(JSON.toJSONString(sp.getAll()));
        }
    }

    protected void setSharedPreferences(JSONObject params, JsCallBackContext jsCallBackContext) {
        String key = params.getString("key");
        SharedPreferences sp = getSharedPreferences(params, key);
        if (!TextUtils.isEmpty(key)) {
            String value = params.getString("value");
            // commit() writes synchronously, and the callback reports success whatever commit
            // returns.
            sp.edit().putString(key, value).commit();
            jsCallBackContext.success();
        } else {
            jsCallBackContext.error("-2", "key is empty", true);
        }
    }

    protected SharedPreferences getSharedPreferences(JSONObject params, String key) {
        String type = params.getString("type");
        SharedPreferences sp;
        // A "group" names a separate store. type "new" uses FSharedPreferences, and anything else
        // uses a private platform preferences file with that name.
        if (params.containsKey("group")) {
            String group = params.getString("group");
            if ("new".equalsIgnoreCase(type)) {
                sp = FSharedPreferences.getPreferences(group);
            } else {
                sp = mContext.getSharedPreferences(group, Context.MODE_PRIVATE);
            }
        } else if (mEnvKeys.contains(key) || "new".equalsIgnoreCase(type)) {
            sp = FSharedPreferences.getTripPreferences();
        } else {
            sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
        return sp;
    }
}
