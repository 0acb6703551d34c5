/*
 * Reflection helpers that force field access with setAccessible before reading or writing. The two
 * getters catch any exception, print it and return null, so a null result can mean a failed lookup
 * as well as a field holding null.
 */
package com.alibaba.androidimonkey.utils;

import java.lang.reflect.Field;

public class ReflectUtil {
    public static boolean setFieldIfChanged(Object target, Field field, Object oldValue, Object newValue) throws IllegalAccessException {
        // Compares by reference, so two equal but distinct objects still cause a write; the return
        // value says whether a write happened.
        if (oldValue == newValue) {
            return false;
        } else {
            field.setAccessible(true);
            field.set(target, newValue);
            return true;
        }
    }

    public static <T> T getFieldValue(Object target, Field field) throws IllegalAccessException {
        try {
            field.setAccessible(true);
            // The cast is unchecked, so a wrong T surfaces as a ClassCastException at the caller's
            // assignment.
            return (T) field.get(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T getFieldByName(Object targetObject, String className, String fieldName) {
        try {
            // getDeclaredField finds only fields declared directly in the named class, not
            // inherited ones; for a static field, targetObject is ignored by Field.get.
            Field fieldObj = Class.forName(className).getDeclaredField(fieldName);
            fieldObj.setAccessible(true);
            return (T) fieldObj.get(targetObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
