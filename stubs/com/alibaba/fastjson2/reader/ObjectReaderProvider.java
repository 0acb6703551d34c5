// Replacement for fastjson2's reader registry: gives the object reader of a type (u); the values are bound to the
// type through the fastjson replacement's JSON.parseObject. It also reads the annotations of a bean's class (a),
// properties (o) and creators (b, c, d, e) into BeanInfo and FieldInfo, by the annotations' simple names.
package com.alibaba.fastjson2.reader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson2.JSONReader;
import com.alibaba.fastjson2.codec.BeanInfo;
import com.alibaba.fastjson2.codec.FieldInfo;
import com.alibaba.fastjson2.util.BeanUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Locale;

public class ObjectReaderProvider {

    /**
     * The reader of a type; fieldBased (read fields rather than setters) is left to the binder.
     */
    public ObjectReader u(final Type type, boolean fieldBased) {
        return new ObjectReader() {
            @Override
            public Object p(JSONReader reader, Type fieldType, Object fieldName, long features) {
                String text = reader.readValueText();
                if (text == null || "null".equals(text.trim())) {
                    return null;
                }
                return JSON.parseObject(text, fieldType != null ? fieldType : type, 0);
            }
        };
    }

    /**
     * Reads the JSONField annotation of a property's method into info: name, format, ordinal, deserialize
     * (false leaves the property out), alternateNames, deserializeUsing, defaultValue and locale.
     */
    public void o(FieldInfo info, Class objectClass, Method method) {
        Annotation annotation = find(method.getAnnotations(), "JSONField");
        if (annotation == null) {
            return;
        }
        for (Method member : annotation.annotationType().getDeclaredMethods()) {
            try {
                String name = member.getName();
                Object value = member.invoke(annotation);
                switch (name) {
                    case "name":
                        if (!((String) value).isEmpty()) {
                            info.a = (String) value;
                        }
                        break;
                    case "format":
                        if (!((String) value).isEmpty()) {
                            info.b = (String) value;
                        }
                        break;
                    case "ordinal":
                        info.d = (Integer) value;
                        break;
                    case "deserialize":
                        if (!(Boolean) value) {
                            info.f = true;
                        }
                        break;
                    case "alternateNames":
                        if (((String[]) value).length != 0) {
                            info.g = (String[]) value;
                        }
                        break;
                    case "deserializeUsing":
                        if (value != Void.class && value != Object.class) {
                            info.i = (Class) value;
                        }
                        break;
                    case "defaultValue":
                        if (!((String) value).isEmpty()) {
                            info.k = (String) value;
                        }
                        break;
                    case "locale":
                        if (!((String) value).isEmpty()) {
                            info.l = Locale.forLanguageTag(((String) value).replace('_', '-'));
                        }
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Copies one member of a bean's type annotation into info: what BeanUtils.L reads, and the reader
     * features named in deserializeFeatures.
     */
    public static void a(ObjectReaderProvider provider, Annotation annotation, BeanInfo info, Method member) {
        BeanUtils.L(info, annotation, member);
        if (!member.getName().equals("deserializeFeatures")) {
            return;
        }
        try {
            for (Object feature : (Object[]) member.invoke(annotation)) {
                for (JSONReader.Feature f : JSONReader.Feature.values()) {
                    if (f.name().equals(((Enum) feature).name())) {
                        info.m |= f.mask;
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * A static method of type marked JsonCreator becomes the bean's creator; its parameters' JsonProperty
     * values name them.
     */
    public static void b(ObjectReaderProvider provider, BeanInfo info, Class type, Method method) {
        if (find(method.getAnnotations(), "JsonCreator") == null || !createsType(type, method)) {
            return;
        }
        info.g = method;
        String[] names = propertyNames(method.getParameterAnnotations());
        if (names != null) {
            info.l = names;
        }
    }

    /**
     * A constructor marked JSONCreator becomes the bean's creator; its parameterNames name the parameters.
     */
    public static void c(ObjectReaderProvider provider, BeanInfo info, Class type, Constructor constructor) {
        Annotation creator = find(constructor.getAnnotations(), "JSONCreator");
        if (creator == null) {
            return;
        }
        info.f = constructor;
        String[] names = parameterNames(creator);
        if (names != null) {
            info.l = names;
        }
    }

    /**
     * A static method of type marked JSONCreator becomes the bean's creator; its parameterNames name the
     * parameters.
     */
    public static void d(ObjectReaderProvider provider, BeanInfo info, Class type, Method method) {
        Annotation creator = find(method.getAnnotations(), "JSONCreator");
        if (creator == null || !createsType(type, method)) {
            return;
        }
        info.g = method;
        String[] names = parameterNames(creator);
        if (names != null) {
            info.l = names;
        }
    }

    /**
     * A constructor marked JsonCreator becomes the bean's creator; its parameters' JsonProperty values name
     * them.
     */
    public static void e(ObjectReaderProvider provider, BeanInfo info, Class type, Constructor constructor) {
        if (find(constructor.getAnnotations(), "JsonCreator") == null) {
            return;
        }
        info.f = constructor;
        String[] names = propertyNames(constructor.getParameterAnnotations());
        if (names != null) {
            info.l = names;
        }
    }

    private static Annotation find(Annotation[] annotations, String simpleName) {
        for (Annotation annotation : annotations) {
            if (annotation.annotationType().getSimpleName().equals(simpleName)) {
                return annotation;
            }
        }
        return null;
    }

    private static boolean createsType(Class type, Method method) {
        return Modifier.isStatic(method.getModifiers()) && type.isAssignableFrom(method.getReturnType());
    }

    /** The creator annotation's non-empty parameterNames, or null. */
    private static String[] parameterNames(Annotation creator) {
        try {
            String[] names = (String[]) creator.annotationType().getMethod("parameterNames").invoke(creator);
            return names.length != 0 ? names : null;
        } catch (Throwable e) {
            return null;
        }
    }

    /** The value of each parameter's JsonProperty, or null unless every parameter has one. */
    private static String[] propertyNames(Annotation[][] parameterAnnotations) {
        if (parameterAnnotations.length == 0) {
            return null;
        }
        String[] names = new String[parameterAnnotations.length];
        for (int i = 0; i < names.length; i++) {
            Annotation property = find(parameterAnnotations[i], "JsonProperty");
            if (property == null) {
                return null;
            }
            try {
                names[i] = (String) property.annotationType().getMethod("value").invoke(property);
            } catch (Throwable e) {
                return null;
            }
        }
        return names;
    }
}
