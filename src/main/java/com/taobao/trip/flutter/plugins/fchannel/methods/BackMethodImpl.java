/*
 * Handles the back entry. It parses the param as a JSON object, copies its top-level pairs into
 * Intent extras, and gives them to the top activity as its result before finishing that activity.
 * convertMapToBundle and putValue pick a typed Bundle setter for each value. The call always
 * returns null.
 */
package com.taobao.trip.flutter.plugins.fchannel.methods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.context.RunningPageStack;

import java.io.Serializable;
import java.util.Map;

@Keep
@AutoService(BackMethod.Api.class)
public class BackMethodImpl implements BackMethod.Api {


    /**
     * A null map gives an empty Bundle, so the caller can always pass the result to putExtras.
     */
    public static Bundle convertMapToBundle(Map<String, ?> map) {
        Bundle bundle = new Bundle();
        // 遍历Map中的每个键值对
        if (null != map) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // 根据值的类型放入Bundle中
                putValue(bundle, key, value);
            }
        }

        return bundle;
    }
    /**
     * A null value is skipped, so that key is missing from the Bundle instead of holding null.
     */
    private static void putValue(Bundle bundle, String key, Object value) {
        if (value == null) {
            return;
        }

        // The first matching check wins. For {"name":"a","count":5,"ok":true} the calls are
        // putString, putInt and putBoolean. A value that is both Serializable and Parcelable goes
        // in through putSerializable.
        if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof String[]) {
            bundle.putStringArray(key, (String[]) value);
        } else if (value instanceof int[]) {
            bundle.putIntArray(key, (int[]) value);
        } else {
            // 尝试将对象转换为 JSON 字符串
            bundle.putString(key, JSON.toJSONString(value));
        }
    }

    /**
     * 关闭当前页面，并把参数中的键值对作为结果返回给上一页面
     */
    @Override
    public String call(String param) {
        // A null or empty param does nothing: no activity is finished.
        if (!TextUtils.isEmpty(param)) {
            JSONObject map = JSON.parseObject(param);
            // With no activity on top, the parsed data is dropped and nothing is closed.
            Activity activity = RunningPageStack.getTopActivity();
            if (null != activity) {
                Intent intent = new Intent();
                if (null != map) {
                    // The "value" extra holds the whole object as JSON text, unless the old-version
                    // paths are switched off. Each top-level key also goes in as its own extra.
                    if (!EnvironUtils.isLegacyDisabled()) {
                        intent.putExtra("value", map.toJSONString());
                    }
                    intent.putExtras(BackMethodImpl.convertMapToBundle(map));
                }
                // setResult must come before finish for the previous page to get result code 3
                // along with these extras.
                activity.setResult(3, intent);
                activity.finish();
            }
        }
        return null;
    }
}
