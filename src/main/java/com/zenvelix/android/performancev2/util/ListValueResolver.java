/*
 * Reads one element of a List, parsing the expression as a decimal index.
 */
package com.zenvelix.android.performancev2.util;

import java.util.List;

public class ListValueResolver implements ValueResolver {
    @Override
    public boolean canResolve(Object root, Class<?> cls, String expression) {
        return root instanceof List;
    }

    @Override
    public Object resolve(Object root, Class<?> cls, String expression) {
        List l = (List)root;
        // A non-numeric expression or an out-of-range index is caught and yields null.
        try {
            int index = Integer.parseInt(expression);
            return l.get(index);
        } catch (Exception e) {
        }
        return null;
    }
}
