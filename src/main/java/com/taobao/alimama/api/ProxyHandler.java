package com.taobao.alimama.api;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ProxyHandler implements InvocationHandler {

    static {
        ReportUtil.a(1812283981);
        ReportUtil.a(16938580);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Transaction transaction = new Transaction();
        transaction.setArgs(args);
        transaction.setMethod(method);
        Object result = InvocationManager.getInstance().invoke(transaction);
        return DefaultPrimitive.resolve(method.getReturnType(), result);
    }

    public static class DefaultPrimitive {
        private static final Map<Class, Object> defaults;

        static {
            ReportUtil.a(1594314045);
            defaults = new HashMap<>(7);
            defaults.put(int.class, 0);
            defaults.put(long.class, 0L);
            defaults.put(boolean.class, false);
            defaults.put(byte.class, (byte) 0);
            defaults.put(float.class, 0f);
            defaults.put(double.class, 0d);
            defaults.put(char.class, '\u0000');
            defaults.put(short.class, (short) 0);
        }

        private DefaultPrimitive() {
        }

        public static Object resolve(Class type, Object result) {
            return defaultIfNull(type, result);
        }

        private static Object defaultIfNull(Class type, Object result) {
            if (result == null && defaults.containsKey(type)) {
                return defaults.get(type);
            }
            return result;
        }
    }
}
