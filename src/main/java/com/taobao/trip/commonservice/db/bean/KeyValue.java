/*
 * ORMLite entity for the key_value table: one string value stored under each string key.
 */
package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "key_value")
public class KeyValue implements Serializable {
    /**
     * id = true makes key the primary key, supplied by the caller rather than generated, so the
     * table holds at most one row per key.
     */
    @DatabaseField(id = true, columnName = "key")
    private String key;

    @DatabaseField(columnName = "value")
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
