/*
 * Collects key-value entries and writes them as a section: put fills a map, and serialize emits
 * the header and then one "key:value" line per entry. The constructor fixes the type as "kv" and
 * the delimiter as "linebreak", matching the one-entry-per-line output. put returns the section
 * itself, so calls can be chained.
 */
package com.efs.sdk.base.protocol.file.section;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * description：KV 日志段落
 */
public class KVSection extends AbsSection {
    public static transient volatile IpChange $ipChange;
    /**
     * A HashMap, so a repeated key keeps only its last value and serialize's line order is not the
     * order of the put calls.
     */
    private Map<String, Object> entries = new HashMap<>();

    static {
        ReportUtil.a(269454486);
    }

    public KVSection(String name) {
        super("kv");
        this.name = name;
        this.delimiter = "linebreak";
    }

    public static Object ipc$super(KVSection section, String method, Object... args) throws InstantReloadException {
        method.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", method,
                Integer.valueOf(method.hashCode()), "com/efs/sdk/base/protocol/file/section/KVSection"));
    }

    public KVSection put(String key, Object value) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (KVSection) change.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/Object;)Lcom/efs/sdk/base/protocol/file/section/KVSection;",
                    new Object[]{this, key, value});
        }
        // Each value is stored as its String.valueOf text at put time, so a null becomes "null"
        // and later changes to the passed object do not show up.
        entries.put(key, String.valueOf(value));
        return this;
    }

    @Override
    public String serialize() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("b.()Ljava/lang/String;", new Object[]{this});
        }
        StringBuilder section = new StringBuilder(this.header()).append("\n");
        // For example, name "app" with put("a", 1) serializes to
        // "section:app,kv,1.0,linebreak\na:1\n", while an empty map yields the header line alone.
        // Keys and values are written without escaping.
        for (Map.Entry<String, Object> entry : entries.entrySet()) {
            section.append(entry.getKey()).append(":").append(entry.getValue()).append("\n");
        }
        return section.toString();
    }

    public Map<String, Object> getEntries() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Map) change.ipc$dispatch("c.()Ljava/util/Map;", new Object[]{this});
        }
        // Returns the live map rather than a copy, so changes made through it appear in the next
        // serialize.
        return entries;
    }
}
