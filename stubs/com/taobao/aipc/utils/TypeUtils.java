// Replacement for the cross-process call library's type naming: the ClassName annotation's value, or the class name.
package com.taobao.aipc.utils;

import com.taobao.aipc.annotation.type.ClassName;

public class TypeUtils {

    public static String getClassName(Class<?> type) {
        ClassName className = type.getAnnotation(ClassName.class);
        return className != null ? className.value() : type.getName();
    }
}
