// Replacement for the config-center SDK's value of one config key.
package com.taobao.wswitch.model;

public class ValidConfigUnit {
    private String value;

    public ValidConfigUnit() {
    }

    public ValidConfigUnit(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValidConfigUnit && java.util.Objects.equals(value, ((ValidConfigUnit) o).value);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }
}
