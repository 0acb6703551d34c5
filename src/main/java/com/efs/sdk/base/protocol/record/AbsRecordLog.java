/*
 * Base for logs whose body is a key-value map: put and putAll write into the public dataMap, and
 * the AbsLog overrides report body type 1 with no link key and link id 0. Subclasses pass their
 * module name to AbsLog's constructor. Each method first hands the call to the static $ipChange
 * when it is set and returns its result.
 */
package com.efs.sdk.base.protocol.record;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.efs.sdk.base.protocol.AbsLog;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * description：(K,V)存储结构-日志抽象类
 */
public abstract class AbsRecordLog extends AbsLog {
    public static transient volatile IpChange $ipChange;
    /**
     * Public and mutable, so callers can also write to it directly. Values are kept as the given
     * objects, not converted to strings as the KV section does, and HashMap accepts null keys and
     * values.
     */
    public HashMap<String, Object> dataMap = new HashMap<>();

    static {
        ReportUtil.a(1617410694);
    }

    public AbsRecordLog(String module) {
        super(module);
    }

    /**
     * Never dispatches anything: it always throws InstantReloadException naming the method and its
     * hash code.
     */
    public static Object ipc$super(AbsRecordLog log, String method, Object... args) throws InstantReloadException {
        method.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", method,
                Integer.valueOf(method.hashCode()), "com/efs/sdk/base/protocol/record/AbsRecordLog"));
    }

    @Override
    public byte getBodyType() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Number) change.ipc$dispatch("g.()B", new Object[]{this})).byteValue();
        }
        // Returns the fixed byte 1 for every record log unless a subclass overrides this method.
        return 1;
    }

    public void put(String key, Object value) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/Object;)V", new Object[]{this, key, value});
            return;
        }
        // A key that is already present is overwritten by the new value.
        dataMap.put(key, value);
    }

    public void putAll(Map<String, Object> extObj) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Ljava/util/Map;)V", new Object[]{this, extObj});
            return;
        }
        // Entries from extObj replace existing keys with the same name. A null map makes
        // HashMap.putAll throw NullPointerException.
        dataMap.putAll(extObj);
    }

    @Override
    public String getLinkKey() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("f.()Ljava/lang/String;", new Object[]{this});
        }
        // null here and 0 in getLinkId are the defaults for record logs that have no link.
        return null;
    }

    @Override
    public int getLinkId() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return ((Number) change.ipc$dispatch("h.()I", new Object[]{this})).intValue();
        }
        return 0;
    }
}
