// Tangram layout framework stand-in: the cell binders of an engine, by cell type.
package com.tmall.wireless.tangram3.dataparser.concrete;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseCellBinderResolver {

    private final Map<String, BaseCellBinder> binders = new ConcurrentHashMap<>();

    /** Whether a binder is registered for the type. */
    public boolean a(String type) {
        return binders.containsKey(type);
    }

    /** Registers the binder of a type. */
    public void a(String type, BaseCellBinder binder) {
        binders.put(type, binder);
    }
}
