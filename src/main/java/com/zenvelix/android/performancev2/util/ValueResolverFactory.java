/*
 * Dispatches a single lookup step to the first registered resolver that accepts the value, trying
 * Map, List, array, then reflection on the object's class.
 */
package com.zenvelix.android.performancev2.util;

import java.util.ArrayList;
import java.util.List;

public class ValueResolverFactory {
    private static List<ValueResolver> resolvers;
    static {
        // Order matters: the reflection resolver accepts everything, so the specific resolvers
        // must come first.
        resolvers = new ArrayList<>(4);
        resolvers.add(new MapValueResolver());
        resolvers.add(new ListValueResolver());
        resolvers.add(new ArrayValueResolver());
        resolvers.add(new DefaultValueResolver());
    }

    public static Object getValue(Object root, String expression) {
        if(root == null || expression == null) {
            return null;
        }
        Class<?> cls = root.getClass();
        for (ValueResolver resolver : resolvers) {
            // Only the first accepting resolver runs; its null is returned without trying later
            // ones.
            if (resolver.canResolve(root, cls, expression)) {
                return resolver.resolve(root, cls, expression);
            }
        }
        return null;
    }
}
