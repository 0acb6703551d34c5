/*
 * Looks up a Map entry using the expression string itself as the key.
 */
package com.zenvelix.android.performancev2.util;

import java.util.Map;

public class MapValueResolver implements ValueResolver {
    @Override
    public boolean canResolve(Object root, Class<?> cls, String expression) {
        return root instanceof Map;
    }

    @Override
    public Object resolve(Object root, Class<?> cls, String expression) {
        Map m = (Map)root;
        // Null means either no such key or a key mapped to null.
        return m.get(expression);
    }
}
