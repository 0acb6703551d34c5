package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.KeyValue;
import java.util.List;

public interface IKeyValueManager {

    void add(String s, String s1);

    void del(String s);

    String get(String s);

    List<KeyValue> getAll();

    void release();
}
