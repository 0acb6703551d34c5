package com.taobao.application.common.impl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.application.common.IAppPreferences;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory key/value store shared by the whole process; the concurrent map lets any thread read
 * and write it.
 */
public class AppPreferencesImpl implements IAppPreferences {

    private static final AppPreferencesImpl INSTANCE;
    // when set, calls are dispatched to this patch instead of running locally
    public static transient volatile IpChange $ipChange;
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

    public void putInt(String str, int i) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Ljava/lang/String;I)V", new Object[]{this, str, new Integer(i)});
            return;
        }
        put(str, Integer.valueOf(i));
    }

    /**
     * A missing key returns i. A key holding another type throws ClassCastException; for example,
     * after putLong("k", 5L), getInt("k", 0) fails.
     */
    @Override
    public int getInt(String str, int i) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("a.(Ljava/lang/String;I)I", new Object[]{this, str, new Integer(i)})).intValue();
        }
        Integer num = (Integer) get(str);
        return num != null ? num.intValue() : i;
    }

    public void putLong(String str, long j) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;J)V", new Object[]{this, str, new Long(j)});
            return;
        }
        put(str, Long.valueOf(j));
    }

    /**
     * A null str2 is ignored by put, so any earlier value for the key stays.
     */
    public void putString(String str, String str2) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)V", new Object[]{this, str, str2});
            return;
        }
        put(str, str2);
    }

    @Override
    public boolean getBoolean(String str, boolean z) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/String;Z)Z", new Object[]{this, str, new Boolean(z)})).booleanValue();
        }
        Boolean bool = (Boolean) get(str);
        return bool != null ? bool.booleanValue() : z;
    }

    public void putBoolean(String str, boolean z) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.(Ljava/lang/String;Z)V", new Object[]{this, str, new Boolean(z)});
            return;
        }
        put(str, Boolean.valueOf(z));
    }

    /**
     * A null key throws NullPointerException from the concurrent map.
     */
    private <T> T get(String str) {
        IpChange ipChange = $ipChange;
        return ipChange instanceof IpChange ? (T) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Ljava/lang/Object;", new Object[]{this, str}) : (T) this.values.get(str);
    }

    // a key keeps the value type it was first stored with
    private void put(String str, Object obj) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/Object;)V", new Object[]{this, str, obj});
            return;
        }
        // A null key or value skips the store entirely, which also keeps nulls out of a map that
        // would reject them. The type test compares exact classes: putInt("k", 1) followed by
        // putLong("k", 2L) throws, because Long does not match Integer.
        if (str == null || obj == null) {
            return;
        }
        Object put = this.values.get(str);
        if (put != null && put.getClass() != obj.getClass()) {
            throw new IllegalArgumentException(String.format("new value type:%s != old value type:%s", obj.getClass(), put.getClass()));
        }
        this.values.put(str, obj);
    }
}
