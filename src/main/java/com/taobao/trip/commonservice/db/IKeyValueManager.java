/*
 * Declares a string key-value store over KeyValue rows: add, delete, get one, list all, release.
 */
package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.KeyValue;
import java.util.List;

public interface IKeyValueManager {

    void add(String key, String value);

    void del(String key);

    String get(String key);

    List<KeyValue> getAll();

    void release();
}
