/*
 * Reads one array element, parsing the expression as a decimal index.
 */
package com.zenvelix.android.performancev2.util;

import java.lang.reflect.Array;

public class ArrayValueResolver implements ValueResolver {
    @Override
    public boolean canResolve(Object root, Class<?> cls, String expression) {
        return cls.isArray();
    }

    @Override
    public Object resolve(Object root, Class<?> cls, String expression) {
        // A non-numeric expression or an out-of-range index throws; the exception is swallowed so
        // the result is null.
        try {
            int index = Integer.parseInt(expression);
            return Array.get(root, index);
        } catch (Exception e) {
        }
        return null;
    }
}
