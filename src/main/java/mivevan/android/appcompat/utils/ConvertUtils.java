/*
 * Converts between Bundles, maps and fastjson objects. bundleToJson copies each bundle entry as it
 * is. mapToBundle and mapToBundleWithJson both send every entry through putValue and differ only
 * in how nested maps are stored. stringifyMapValues turns every value into a string.
 */
package mivevan.android.appcompat.utils;

import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ConvertUtils {
    public static JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // Stores the raw objects that bundle.get returns, so nested values keep their own
                // types.
                json.put(key, bundle.get(key));
            }
        }
        return json;
    }


    public static Bundle mapToBundle(Map<String, ?> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String,?> entry : params.entrySet()) {
                putValue(bundle, entry.getKey(), entry.getValue(), false);
            }
        }
        return bundle;
    }

    public static Bundle mapToBundleWithJson(Map<String, ?> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String,?> entry : params.entrySet()) {
                putValue(bundle, entry.getKey(), entry.getValue(), true);
            }
        }
        return bundle;
    }

    /**
     * Null input gives null. A null value becomes an empty string and a null key is dropped, so
     * {a=1, b=null} gives {a="1", b=""}.
     */
    public static Map<String, String> stringifyMapValues(Map<String,Object> data) {
        if (data == null)
            return null;

        Map<String, String> result = new HashMap<>();

        for (Map.Entry<String,Object> entry : data.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            String valueString = value == null ? "" : value.toString();
            if (key != null) {
                result.put(key, valueString);
            }
        }

        return result;
    }


    /**
     * Null values are skipped, so the key is left out of the bundle instead of holding null.
     * Branch order decides the storage: a Map that is also Serializable takes the Map branch, and
     * String[] and int[] values reach putSerializable first, since every Java array is
     * Serializable.
     */
    private static void putValue(Bundle bundle, String key, Object obj, boolean withJson) {
        if (obj == null)
            return;

        if(obj instanceof String) {
            bundle.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            bundle.putInt(key, (Integer)obj);
        } else if (obj instanceof Boolean) {
            bundle.putBoolean(key, (Boolean)obj);
        } else if (obj instanceof Long) {
            bundle.putLong(key, (Long)obj);
        } else if (obj instanceof Double) {
            bundle.putDouble(key, (Double)obj);
        } else if (obj instanceof Short) {
            bundle.putShort(key, (Short)obj);
        } else if (obj instanceof Float) {
            bundle.putFloat(key, (Float)obj);
        } else if (obj instanceof Map) {
            // With withJson the map is kept as a Serializable JSONObject; otherwise it is stored
            // as JSON text, so {k=1} becomes the string {"k":1}.
            if (withJson) {
                bundle.putSerializable(key, new JSONObject((Map) obj));
            } else {
                bundle.putString(key, JSON.toJSONString(obj));
            }
        } else if(obj instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) obj);
        } else if(obj instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) obj);
        } else if (obj instanceof String[]) {
            bundle.putStringArray(key, (String[])obj);
        } else if (obj instanceof int[]) {
            bundle.putIntArray(key, (int[]) obj);
        } else {
            // Anything else is stored as its JSON text.
            bundle.putString(key, JSON.toJSONString(obj));
        }
    }
}
