// Replacement for fastjson's JSONObject: an insertion-ordered Map whose text is read and written by Gson through JSON.
package com.alibaba.fastjson;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each Map method it overrides, and equals and hashCode, passes straight to one backing map.
 * getJSONObject and getJSONArray return a value that already has that type, wrap a map or list,
 * parse a string, and otherwise hand the value to JSON.toJSON. The typed getters go through cast.
 */
@SuppressWarnings("unchecked")
public class JSONObject extends JSON implements Map<String, Object>, Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, Object> map;

    public JSONObject() {
        // The default map is a LinkedHashMap, so keys keep insertion order, unlike fastjson, whose
        // no-argument constructor uses an unordered HashMap.
        this.map = new LinkedHashMap<>();
    }

    /** Wraps the given map, as fastjson does: changes show through both. */
    public JSONObject(Map<String, Object> map) {
        if (map == null) {
            throw new IllegalArgumentException("map is null.");
        }
        this.map = map;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ?> m) {
        map.putAll(m);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || map.equals(o);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public Object clone() {
        return new JSONObject(new LinkedHashMap<>(map));
    }

    public JSONObject getJSONObject(String key) {
        return toJSONObject(map.get(key));
    }

    /** A value as an object: itself, a map wrapped, a string parsed, anything else converted. */
    static JSONObject toJSONObject(Object value) {
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<String, Object>) value);
        }
        if (value instanceof String) {
            return JSON.parseObject((String) value);
        }
        return (JSONObject) JSON.toJSON(value);
    }

    public JSONArray getJSONArray(String key) {
        Object value = map.get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof List) {
            return new JSONArray((List<Object>) value);
        }
        if (value instanceof String) {
            return JSON.parseArray((String) value);
        }
        return (JSONArray) JSON.toJSON(value);
    }

    public String getString(String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    public Integer getInteger(String key) {
        return (Integer) cast(map.get(key), Integer.class);
    }

    public int getIntValue(String key) {
        return (Integer) cast(map.get(key), int.class);
    }

    public Long getLong(String key) {
        return (Long) cast(map.get(key), Long.class);
    }

    public long getLongValue(String key) {
        return (Long) cast(map.get(key), long.class);
    }

    public Boolean getBoolean(String key) {
        return (Boolean) cast(map.get(key), Boolean.class);
    }

    public boolean getBooleanValue(String key) {
        return (Boolean) cast(map.get(key), boolean.class);
    }

    public Double getDouble(String key) {
        return (Double) cast(map.get(key), Double.class);
    }

    public double getDoubleValue(String key) {
        return (Double) cast(map.get(key), double.class);
    }

    public Float getFloat(String key) {
        return (Float) cast(map.get(key), Float.class);
    }

    public float getFloatValue(String key) {
        return (Float) cast(map.get(key), float.class);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return (T) cast(map.get(key), clazz);
    }

    public <T> T toJavaObject(Class<T> clazz) {
        return (T) cast(this, clazz);
    }
}
