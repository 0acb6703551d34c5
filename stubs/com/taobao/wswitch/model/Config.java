// Replacement for the config-center SDK's config group as handed to readers: id, name, version and key values.
package com.taobao.wswitch.model;

import java.util.HashMap;
import java.util.Map;

public class Config {
    private long id;
    private String name;
    private long version;
    private Map<String, String> values = new HashMap<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public Map<String, String> getValues() {
        return values;
    }

    public void setValues(Map<String, String> values) {
        this.values = values;
    }

    public Object getVal(String key) {
        return values == null ? null : values.get(key);
    }
}
