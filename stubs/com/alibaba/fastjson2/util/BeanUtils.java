// Replacement for fastjson2's BeanUtils: reflection helpers for beans (annotation members, methods, property names).
package com.alibaba.fastjson2.util;

import com.alibaba.fastjson2.PropertyNamingStrategy;
import com.alibaba.fastjson2.codec.BeanInfo;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public class BeanUtils {

    /**
     * Copies one member of a bean's type annotation into info: typeName and naming; empty values are skipped,
     * as is a member that fails.
     */
    public static void L(BeanInfo info, Annotation annotation, Method member) {
        try {
            String name = member.getName();
            Object value = member.invoke(annotation);
            if (name.equals("typeName")) {
                String typeName = (String) value;
                if (!typeName.isEmpty()) {
                    info.b = typeName;
                }
            } else if (name.equals("naming")) {
                String naming = value instanceof Enum ? ((Enum) value).name() : String.valueOf(value);
                if (!naming.isEmpty()) {
                    info.t = naming;
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * The method of type (or its superclasses) with the given name and no parameters; null if there is none.
     */
    public static Method d(Class type, String methodName) {
        if (methodName == null || methodName.isEmpty()) {
            methodName = "build";
        }
        for (Class c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException | SecurityException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /**
     * The property name of a getter or setter (getX, isX, setX), under the naming strategy named, or under
     * defaultNaming when none is named. CamelCase lowers the first letter unless the second is uppercase too
     * (getName gives name, getURL stays URL).
     */
    public static String E(Method method, String naming, String defaultNaming) {
        String name = method.getName();
        if (name.length() > 3 && (name.startsWith("get") || name.startsWith("set"))) {
            name = name.substring(3);
        } else if (name.length() > 2 && name.startsWith("is")) {
            name = name.substring(2);
        }
        String strategy = naming != null && !naming.isEmpty() ? naming : defaultNaming;
        if (PropertyNamingStrategy.CamelCase.name().equals(strategy)) {
            char c0 = name.charAt(0);
            boolean secondUpper = name.length() > 1 && name.charAt(1) >= 'A' && name.charAt(1) <= 'Z';
            if (c0 >= 'A' && c0 <= 'Z' && !secondUpper) {
                name = (char) (c0 + 32) + name.substring(1);
            }
        }
        return name;
    }
}
