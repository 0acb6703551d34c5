/*
 * Hooks fastjson serialization so that, after an object's own fields, ResetStrategy and Protection
 * instances gain one extra key, while other objects serialize unchanged.
 */
package com.taobao.trip.watchmen.internal.persistent;

import com.alibaba.fastjson.serializer.AfterFilter;
import com.taobao.trip.watchmen.api.protection.Protection;
import com.taobao.trip.watchmen.api.reset.ResetStrategy;

/**
 * 序列化时写入ClassType字段，便于反序列化时还原具体类型
 */

public class WatchmenSerializer extends AfterFilter {
    @Override
    public void writeAfter(Object object) {
        if (object instanceof ResetStrategy || object instanceof Protection) {
            // getName gives the runtime subclass's binary name, so nested classes appear with '$'.
            writeKeyValue("ClassType", object.getClass().getName());
        }
    }
}
