/*
 * Process-wide in-memory key-value store for int, long, String and boolean values, reached through
 * the single instance from getInstance. Every typed put goes through one private put, which drops
 * null keys and values and refuses to change the value type a key already holds. Every typed get
 * casts whatever is stored to the requested type and falls back to the default when the key is
 * absent. Values live in a ConcurrentHashMap, so several threads can read and write without extra
 * locking.
 */
package com.taobao.application.common.impl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.application.common.IAppPreferences;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppPreferencesImpl implements IAppPreferences {

    /**
     * Built eagerly in the static block, so getInstance returns this same object on every call.
     */
    private static final AppPreferencesImpl INSTANCE;
    // when set, calls are dispatched to this patch instead of running locally
    public static transient volatile IpChange $ipChange;
    /**
     * ConcurrentHashMap rejects null keys and values; put's null check keeps those from reaching
     * it.
     */
    private final Map<String, Object> values = new ConcurrentHashMap();

    static {
        ReportUtil.a(212890676);
        ReportUtil.a(-1064071250);
        INSTANCE = new AppPreferencesImpl();
    }

    private AppPreferencesImpl() {
    }

    public static AppPreferencesImpl getInstance() {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (AppPreferencesImpl) ipChange.ipc$dispatch("a.()Lcom/taobao/application/common/impl/AppPreferencesImpl;", new Object[0]) : INSTANCE;
    }

    public void putInt(String key, int value) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Ljava/lang/String;I)V", new Object[]{this, key, new Integer(value)});
            return;
        }
        // Boxed as Integer, so this key can then be read only with getInt and rewritten only with
        // putInt.
        put(key, Integer.valueOf(value));
    }

    /**
     * A missing key returns defaultValue. A key holding another type throws ClassCastException; for example,
     * after putLong("k", 5L), getInt("k", 0) fails.
     */
    @Override
    public int getInt(String key, int defaultValue) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("a.(Ljava/lang/String;I)I", new Object[]{this, key, new Integer(defaultValue)})).intValue();
        }
        Integer num = (Integer) get(key);
        return num != null ? num.intValue() : defaultValue;
    }

    public void putLong(String key, long value) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;J)V", new Object[]{this, key, new Long(value)});
            return;
        }
        // Stored as Long. For example, putLong("t", 1L) then putInt("t", 2) throws
        // IllegalArgumentException because Integer differs from Long.
        put(key, Long.valueOf(value));
    }

    /**
     * A null value is ignored by put, so any earlier value for the key stays.
     */
    public void putString(String key, String value) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, key, value});
            return;
        }
        put(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/String;Z)Z", new Object[]{this, key, new Boolean(defaultValue)})).booleanValue();
        }
        // A stored value of another type fails this cast with ClassCastException; an absent key
        // yields defaultValue.
        Boolean bool = (Boolean) get(key);
        return bool != null ? bool.booleanValue() : defaultValue;
    }

    public void putBoolean(String key, boolean value) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Ljava/lang/String;Z)V", new Object[]{this, key, new Boolean(value)});
            return;
        }
        put(key, Boolean.valueOf(value));
    }

    private <T> T get(String key) {
        IpChange ipChange = $ipChange;
        // The unchecked cast takes effect at the caller's assignment, which is where a type
        // mismatch throws. A null key makes ConcurrentHashMap.get throw NullPointerException,
        // whereas put ignores it.
        return ipChange instanceof IpChange ? (T) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Ljava/lang/Object;", new Object[]{this, key}) : (T) this.values.get(key);
    }

    // a key keeps the value type it was first stored with
    private void put(String key, Object value) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/Object;)V", new Object[]{this, key, value});
            return;
        }
        // Returning here also keeps nulls away from ConcurrentHashMap.put, which would throw
        // NullPointerException for them.
        if (key == null || value == null) {
            return;
        }
        Object oldValue = this.values.get(key);
        // The classes must match exactly. putInt("k", 1) then putInt("k", 9) replaces 1 with 9,
        // but a later putBoolean("k", true) throws IllegalArgumentException naming both classes.
        if (oldValue != null && oldValue.getClass() != value.getClass()) {
            throw new IllegalArgumentException(String.format("new value type:%s != old value type:%s", value.getClass(), oldValue.getClass()));
        }
        this.values.put(key, value);
    }
}
