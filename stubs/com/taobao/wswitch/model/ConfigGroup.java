// Replacement for the config-center SDK's requested group: name, id and the version held locally.
package com.taobao.wswitch.model;

public class ConfigGroup {
    private String name;
    private long id;
    private String version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfigGroup && java.util.Objects.equals(name, ((ConfigGroup) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
