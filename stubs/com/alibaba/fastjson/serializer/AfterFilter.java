// Replacement for fastjson's AfterFilter; the Gson-backed JSON takes no filters, so nothing calls writeAfter here.
package com.alibaba.fastjson.serializer;

public abstract class AfterFilter {

    public abstract void writeAfter(Object object);

    /** Would add a key after the object's own ones; with no writer running a filter there is nowhere to add it. */
    protected final void writeKeyValue(String key, Object value) {
    }
}
