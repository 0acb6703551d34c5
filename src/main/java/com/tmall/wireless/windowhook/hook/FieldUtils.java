package com.tmall.wireless.windowhook.hook;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.reflect.Field;

public class FieldUtils {
    static {
        ReportUtil.a(496286563);
    }

    /**
     * 反射给field赋值，如果field原始值和新值相同则什么都不做
     *
     * @param target   反射取field的对象
     * @param field    要设值的field
     * @param oldValue 原始的值
     * @param newValue 新值
     * @return 是否进行了赋值
     * @throws IllegalAccessException 反射赋值失败时
     */
    public static boolean setIfChanged(Object target, Field field, Object oldValue, Object newValue) throws IllegalAccessException {
        // This is a reference comparison, so an equal but distinct object is still written.
        if (oldValue == newValue) {
            return false;
        }
        field.setAccessible(true);
        field.set(target, newValue);
        return true;
    }

    /**
     * The cast is unchecked, so a wrong T fails only at the caller's assignment. Pass a null
     * target for static fields.
     */
    public static <T> T getFieldValue(Object target, Field field) throws IllegalAccessException {
        field.setAccessible(true);
        return (T) field.get(target);
    }
}
