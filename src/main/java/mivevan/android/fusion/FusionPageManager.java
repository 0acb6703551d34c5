/*
 * Converts a message's parameter map into an Android Bundle, choosing a typed put by each value's
 * runtime class. The class also has a private, lazily created singleton instance, and loading the
 * class calls EnvironUtils.isDebuggable.
 */
package mivevan.android.fusion;

import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import mivevan.android.appcompat.utils.EnvironUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

public class FusionPageManager {

    static {
        EnvironUtils.isDebuggable();
    }

    private FusionPageManager() {
        new HashMap<>();
        new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
        new Stack<>();
        new HashSet<>();
    }


    private static class Holder {
        static FusionPageManager instance = new FusionPageManager();

    }

    public static Bundle toBundle(FusionMessage fusionMessage) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : fusionMessage.getParams().entrySet()) {
            Object value = entry.getValue();
            putValue(bundle, entry.getKey(), value);
        }
        return bundle;
    }

    private static void putValue(Bundle bundle, String key, Object value) {
        // Null values leave the key absent from the Bundle rather than storing null.
        if (value == null) {
            return;
        }
        // The first matching check wins, so order matters: a HashMap is Serializable but is caught
        // by the Map branch and stored as a JSON string, while a Byte or Character has no branch
        // of its own and falls to Serializable.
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
        } else if (value instanceof Map) {
            bundle.putString(key, JSON.toJSONString(value));
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof String[]) {
            bundle.putStringArray(key, (String[]) value);
        } else if (value instanceof int[]) {
            bundle.putIntArray(key, (int[]) value);
        } else {
            bundle.putString(key, JSON.toJSONString(value));
        }
    }
}
