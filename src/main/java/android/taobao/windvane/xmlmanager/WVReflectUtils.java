/*
 * Reads public fields and calls methods by name through reflection, on an object or, when handed a
 * Class, on that class's statics. invoke asks findMethod for a match, which tries the shared cache
 * before walking the class chain, testing arguments with isMatchParameterTypes. Exceptions print a
 * stack trace and return null; an unfound method returns null silently.
 */
package android.taobao.windvane.xmlmanager;

import androidx.collection.LruCache;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

/**
 * 反射类
 */
class WVReflectUtils {

    /**
     * Holds at most 8 methods, keyed by class and method name only, so overloads of one name share
     * a slot and the latest found replaces the earlier.
     */
    private static final LruCache<String, Method> methodsCache;

    static {
        ReportUtil.a(700380328);
        methodsCache = new LruCache(8);
    }

    /**
     * getField sees only public fields, inherited ones included; a Class target is read as static,
     * and any exception, such as no such field, yields null.
     */
    public static Object getValue(Object target, String name) {
        try {
            if (target instanceof Class) {
                Field field = ((Class) target).getField(name);
                field.setAccessible(true);
                return field.get(null);
            } else {
                Field field = target.getClass().getField(name);
                field.setAccessible(true);
                return field.get(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Object invoke(Object target, String methodName, Object... parameters) {

        try {
            Method method = findMethod(target, methodName, parameters);
            if (method == null) {
                return null;
            }
            if (target instanceof Class) {
                return method.invoke(null, parameters);
            } else {
                return method.invoke(target, parameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 提前找到对应的方法并缓存起来
     */

    private static Method findMethod(Object target, String methodName, Object... parameters) {
        Class<?> c;
        if (target instanceof Class) {
            c = (Class<?>) target;
        } else {
            c = target.getClass();
        }

        // The key has no parameter types, so a hit is re-checked against the arguments; on a
        // mismatch the search below runs and overwrites the entry.
        String key = c.getName() + "_" + methodName;
        Method m = methodsCache.get(key);
        if (m != null && isMatchParameterTypes(m.getGenericParameterTypes(), parameters)) {
            return m;
        }

        // Declared methods are scanned, so private ones are found, then superclasses; interfaces
        // are not searched, and the first match in getDeclaredMethods order wins.
        while (c != null) {
            for (Method method : c.getDeclaredMethods()) {
                if (!methodName.equals(method.getName())) {
                    continue;
                }
                if (!isMatchParameterTypes(method.getGenericParameterTypes(), parameters)) {
                    continue;
                }
                method.setAccessible(true);
                methodsCache.put(key, method);
                return method;
            }
            c = c.getSuperclass();
        }
        return null;
    }

    /**
     * Non-Class types such as parameterized ones are skipped, and null fits any reference slot;
     * primitive slots accept any non-null value, e.g. a String for an int passes here, then fails
     * in Method.invoke, which invoke catches.
     */
    private static boolean isMatchParameterTypes(Type[] parameterTypes, Object... parameters) {
        if (parameterTypes.length != parameters.length) {
            return false;
        }
        if (parameterTypes.length == 0) {
            return true;
        }
        for (int i = 0; i < parameters.length; i++) {
            Object parameter = parameters[i];
            Type parameterType = parameterTypes[i];

            Class cls = null;
            if (parameterType instanceof Class) {
                cls = (Class) parameterType;
            }

            if (cls == null) {
                continue;
            }
            if (parameter == null) {
                if (cls.isPrimitive()) {
                    return false;
                }
                continue;
            }
            if (!cls.isPrimitive() && !cls.isInstance(parameter)) {
                return false;
            }
        }
        return true;
    }
}
