// Replacement for fastjson's JSON entry point: Gson's JsonReader/JsonWriter read and write the text, this class binds it.
package com.alibaba.fastjson;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.Strictness;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.UnsafeAllocator;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class JSON {

    /** Parser features applied when none are given; clearing UseBigDecimal makes decimals Double. */
    public static int DEFAULT_PARSER_FEATURE = Feature.UseBigDecimal.mask;

    public static Object parse(String text) {
        return parse(text, DEFAULT_PARSER_FEATURE);
    }

    /** the bytes are UTF-8 JSON text */
    public static Object parse(byte[] bytes) {
        return bytes == null ? null : parse(new String(bytes, java.nio.charset.StandardCharsets.UTF_8));
    }

    public static Object parse(String text, int features) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        JsonReader reader = new JsonReader(new StringReader(text));
        reader.setStrictness(Strictness.LENIENT);
        try {
            // Only the UseBigDecimal bit of features is read and the reader is lenient whatever
            // the bits say, so clearing AllowSingleQuotes, AllowUnQuotedFieldNames or any other
            // fastjson parser feature changes nothing, unlike fastjson, which honors each bit.
            Object value = read(reader, (features & Feature.UseBigDecimal.mask) != 0);
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw new JSONException("not close json text, token : " + reader.peek());
            }
            return value;
        } catch (JSONException e) {
            throw e;
        } catch (IOException | RuntimeException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static JSONObject parseObject(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        throw new JSONException("can not cast to JSONObject: " + text);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz, DEFAULT_PARSER_FEATURE);
    }

    /** the bytes are UTF-8 JSON text */
    public static <T> T parseObject(byte[] bytes, Type clazz, Feature... features) {
        // The features argument is ignored and DEFAULT_PARSER_FEATURE is used instead, while
        // fastjson applies the features it is given.
        return bytes == null ? null : parseObject(new String(bytes, java.nio.charset.StandardCharsets.UTF_8), clazz, DEFAULT_PARSER_FEATURE);
    }

    public static <T> T parseObject(String text, TypeReference<T> type) {
        return parseObject(text, type.getType(), DEFAULT_PARSER_FEATURE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Type type, int features) {
        return (T) cast(parse(text, features), type);
    }

    public static JSONArray parseArray(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("can not cast to JSONArray: " + text);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        JSONArray array = parseArray(text);
        if (array == null) {
            return null;
        }
        List<T> list = new ArrayList<>(array.size());
        for (Object item : array) {
            list.add((T) cast(item, clazz));
        }
        return list;
    }

    /** Writes maps, lists, arrays and beans; null values in maps and beans are left out. */
    public static String toJSONString(Object object) {
        return toJSONString(object, false);
    }

    /** With prettyFormat the text is indented by tabs, one level per nesting. */
    public static String toJSONString(Object object, boolean prettyFormat) {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        writer.setStrictness(Strictness.LENIENT);
        if (prettyFormat) {
            writer.setIndent("\t");
        }
        try {
            write(writer, object, new ArrayList<>());
            writer.flush();
        } catch (IOException e) {
            throw new JSONException(e.getMessage(), e);
        }
        return out.toString();
    }

    /** Only a true cycle is written as a "$ref" here, never a repeated object, so DisableCircularReferenceDetect changes nothing. */
    public static String toJSONString(Object object, SerializerFeature... features) {
        // Every feature is ignored, not only that one: WriteMapNullValue, PrettyFormat,
        // WriteDateUseDateFormat and the rest leave the text exactly as toJSONString(object)
        // writes it, where fastjson honors them.
        return toJSONString(object);
    }

    /** Turns maps, lists, arrays and beans into JSONObject / JSONArray trees; plain values stay as they are. */
    public static Object toJSON(Object object) {
        if (object == null || object instanceof JSON || isScalar(object)) {
            return object;
        }
        if (object instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) object).entrySet()) {
                json.put(String.valueOf(e.getKey()), toJSON(e.getValue()));
            }
            return json;
        }
        if (object instanceof Collection) {
            JSONArray json = new JSONArray();
            for (Object item : (Collection<?>) object) {
                json.add(toJSON(item));
            }
            return json;
        }
        if (object.getClass().isArray()) {
            JSONArray json = new JSONArray();
            for (int i = 0, n = Array.getLength(object); i < n; i++) {
                json.add(toJSON(Array.get(object, i)));
            }
            return json;
        }
        if (isPlatform(object.getClass())) {
            return object.toString();
        }
        JSONObject json = new JSONObject();
        for (Property p : getters(object.getClass())) {
            json.put(p.key, toJSON(p.get(object)));
        }
        return json;
    }

    @SuppressWarnings("unchecked")
    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return (T) cast(json, clazz);
    }

    public String toJSONString() {
        return toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    // ---- reading: Gson's JsonReader gives the tokens, numbers follow fastjson's choice of types ----

    private static Object read(JsonReader reader, boolean bigDecimal) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                JSONObject object = new JSONObject();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    object.put(name, read(reader, bigDecimal));
                }
                reader.endObject();
                return object;
            case BEGIN_ARRAY:
                JSONArray array = new JSONArray();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.add(read(reader, bigDecimal));
                }
                reader.endArray();
                return array;
            case NUMBER:
                return number(reader.nextString(), bigDecimal);
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                return reader.nextString();
        }
    }

    private static Number number(String text, boolean bigDecimal) {
        if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
            try {
                long value = Long.parseLong(text);
                if (value == (int) value) {
                    return (int) value;
                }
                return value;
            } catch (NumberFormatException e) {
                return new BigInteger(text);
            }
        }
        return bigDecimal ? new BigDecimal(text) : Double.valueOf(text);
    }

    // ---- writing through Gson's JsonWriter ----

    private static void write(JsonWriter writer, Object value, List<Object> path) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof String || value instanceof Character) {
            writer.value(value.toString());
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value instanceof Number) {
            boolean notFinite = (value instanceof Double || value instanceof Float)
                    && (Double.isNaN(((Number) value).doubleValue()) || Double.isInfinite(((Number) value).doubleValue()));
            if (notFinite) {
                writer.nullValue();
            } else {
                writer.value((Number) value);
            }
        } else if (value instanceof Date) {
            writer.value(((Date) value).getTime());
        } else if (value instanceof Enum) {
            writer.value(((Enum<?>) value).name());
        } else if (value instanceof byte[]) {
            writer.value(Base64.getEncoder().encodeToString((byte[]) value));
        } else {
            for (int i = 0; i < path.size(); i++) {
                // Any ancestor between the root and the object itself is written as "..", while
                // fastjson writes ".." only for the direct parent and a "$." path for ancestors
                // further up.
                if (path.get(i) == value) {
                    // a cycle: written as fastjson's reference to the root, the parent or itself
                    writer.beginObject().name("$ref").value(i == 0 ? "$" : i == path.size() - 1 ? "@" : "..").endObject();
                    return;
                }
            }
            path.add(value);
            if (value instanceof Map) {
                writer.beginObject();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    if (e.getValue() != null) {
                        writer.name(String.valueOf(e.getKey()));
                        write(writer, e.getValue(), path);
                    }
                }
                writer.endObject();
            } else if (value instanceof Collection) {
                writer.beginArray();
                for (Object item : (Collection<?>) value) {
                    write(writer, item, path);
                }
                writer.endArray();
            } else if (value.getClass().isArray()) {
                writer.beginArray();
                for (int i = 0, n = Array.getLength(value); i < n; i++) {
                    write(writer, Array.get(value, i), path);
                }
                writer.endArray();
            } else if (isPlatform(value.getClass())) {
                writer.value(value.toString());
            } else {
                writer.beginObject();
                for (Property p : getters(value.getClass())) {
                    Object v = p.get(value);
                    if (v != null) {
                        writer.name(p.key);
                        write(writer, v, path);
                    }
                }
                writer.endObject();
            }
            path.remove(path.size() - 1);
        }
    }

    private static boolean isScalar(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Date || value instanceof Enum;
    }

    /** JDK and Android classes (Uri, UUID, Locale ...) are written by their text, not walked as beans. */
    private static boolean isPlatform(Class<?> type) {
        String name = type.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    // ---- conversion between parsed values and Java types ----

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        return type == int.class ? Integer.class : type == long.class ? Long.class : type == boolean.class ? Boolean.class
                : type == double.class ? Double.class : type == float.class ? Float.class : type == short.class ? Short.class
                : type == byte.class ? Byte.class : type == char.class ? Character.class : Void.class;
    }

    /** Converts a parsed value (or any object) to the given type, the way fastjson's getters and binders do. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object cast(Object value, Type type) {
        Class<?> raw = $Gson$Types.getRawType(type);
        if (raw.isPrimitive()) {
            if (value == null) {
                return raw == boolean.class ? Boolean.FALSE : raw == char.class ? Character.valueOf('\0') : cast(0, wrap(raw));
            }
            raw = wrap(raw);
        }
        if (value == null) {
            return null;
        }
        boolean generic = type instanceof java.lang.reflect.ParameterizedType || raw.isArray();
        if (raw.isInstance(value) && !generic) {
            return value;
        }
        if (raw == String.class) {
            return value instanceof Map || value instanceof Collection ? toJSONString(value) : value.toString();
        }
        try {
            if (raw == Boolean.class) {
                return toBoolean(value);
            }
            if (raw == Character.class) {
                String s = value.toString();
                return s.isEmpty() ? null : s.charAt(0);
            }
            if (Number.class.isAssignableFrom(raw)) {
                return toNumber(value, raw);
            }
            if (Date.class.isAssignableFrom(raw)) {
                return toDate(value);
            }
            if (raw.isEnum()) {
                if (value instanceof Number) {
                    return raw.getEnumConstants()[((Number) value).intValue()];
                }
                for (Object constant : raw.getEnumConstants()) {
                    if (((Enum<?>) constant).name().equals(value.toString())) {
                        return constant;
                    }
                }
                return null;
            }
            if (value instanceof String) {
                String s = ((String) value).trim();
                if (s.isEmpty() || "null".equals(s)) {
                    return null;
                }
                if (raw == byte[].class) {
                    return Base64.getDecoder().decode(s);
                }
                value = parse(s);
                if (value == null || (raw.isInstance(value) && !generic)) {
                    return value;
                }
            }
            if (Map.class.isAssignableFrom(raw)) {
                Object tree = toJSON(value);
                if (!(tree instanceof Map)) {
                    throw new JSONException("can not cast to " + type + ", value : " + value);
                }
                Type[] kv = $Gson$Types.getMapKeyAndValueTypes(type, raw);
                if (raw.isAssignableFrom(JSONObject.class) && kv[1] == Object.class) {
                    return tree instanceof JSONObject ? tree : new JSONObject((Map<String, Object>) tree);
                }
                Map map = raw.isInterface() || Modifier.isAbstract(raw.getModifiers())
                        ? SortedMap.class.isAssignableFrom(raw) ? new TreeMap() : ConcurrentMap.class.isAssignableFrom(raw) ? new ConcurrentHashMap()
                        : raw.isAssignableFrom(HashMap.class) ? new HashMap() : new LinkedHashMap()
                        : (Map) newInstance(raw);
                for (Map.Entry<?, ?> e : ((Map<?, ?>) tree).entrySet()) {
                    map.put(cast(e.getKey(), kv[0]), cast(e.getValue(), kv[1]));
                }
                return map;
            }
            if (Collection.class.isAssignableFrom(raw) || raw.isArray()) {
                Object tree = toJSON(value);
                if (!(tree instanceof List)) {
                    throw new JSONException("can not cast to " + type + ", value : " + value);
                }
                List<?> items = (List<?>) tree;
                if (raw.isArray()) {
                    Type component = $Gson$Types.getArrayComponentType(type);
                    Object array = Array.newInstance($Gson$Types.getRawType(component), items.size());
                    for (int i = 0; i < items.size(); i++) {
                        Array.set(array, i, cast(items.get(i), component));
                    }
                    return array;
                }
                Type element = $Gson$Types.getCollectionElementType(type, raw);
                Collection collection;
                if (raw.isAssignableFrom(JSONArray.class)) {
                    collection = element == Object.class ? new JSONArray() : new ArrayList();
                } else if (EnumSet.class.isAssignableFrom(raw)) {
                    collection = EnumSet.noneOf((Class) $Gson$Types.getRawType(element));
                } else if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
                    collection = SortedSet.class.isAssignableFrom(raw) ? new TreeSet() : Set.class.isAssignableFrom(raw) ? new LinkedHashSet()
                            : Queue.class.isAssignableFrom(raw) ? new ArrayDeque() : new ArrayList();
                } else {
                    collection = (Collection) newInstance(raw);
                }
                for (Object item : items) {
                    collection.add(cast(item, element));
                }
                return collection;
            }
            if (!(value instanceof Map) || raw.isInterface()) {
                throw new JSONException("can not cast to " + type + ", value : " + value);
            }
            return bind((Map<?, ?>) value, type, raw);
        } catch (JSONException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new JSONException("can not cast to " + type + ", value : " + value, e);
        }
    }

    private static Boolean toBoolean(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        String s = value.toString().trim();
        if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
            return null;
        }
        if ("true".equalsIgnoreCase(s) || "1".equals(s) || "Y".equalsIgnoreCase(s) || "T".equalsIgnoreCase(s)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(s) || "0".equals(s) || "N".equalsIgnoreCase(s) || "F".equalsIgnoreCase(s)) {
            return Boolean.FALSE;
        }
        throw new JSONException("can not cast to boolean, value : " + value);
    }

    private static Number toNumber(Object value, Class<?> type) {
        Number n;
        if (value instanceof Number) {
            n = (Number) value;
        } else if (value instanceof Boolean) {
            n = (Boolean) value ? 1 : 0;
        } else if (value instanceof Date) {
            n = ((Date) value).getTime();
        } else {
            String s = value.toString().trim().replace(",", "");
            if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
                return null;
            }
            n = type == Double.class || type == Float.class ? (Number) Double.valueOf(s) : new BigDecimal(s);
        }
        if (type == Integer.class) {
            return n.intValue();
        } else if (type == Long.class) {
            return n.longValue();
        } else if (type == Double.class) {
            return n.doubleValue();
        } else if (type == Float.class) {
            return n.floatValue();
        } else if (type == Short.class) {
            return n.shortValue();
        } else if (type == Byte.class) {
            return n.byteValue();
        } else if (type == BigDecimal.class) {
            return n instanceof BigDecimal ? n : n instanceof BigInteger ? new BigDecimal((BigInteger) n) : new BigDecimal(n.toString());
        } else if (type == BigInteger.class) {
            return n instanceof BigInteger ? n : n instanceof BigDecimal ? ((BigDecimal) n).toBigInteger() : BigInteger.valueOf(n.longValue());
        } else if (type.isInstance(n)) {
            return n;
        }
        throw new JSONException("can not cast to " + type.getName() + ", value : " + value);
    }

    private static Date toDate(Object value) {
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String s = value.toString().trim();
        if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
            return null;
        }
        if (s.matches("-?\\d+")) {
            return new Date(Long.parseLong(s));
        }
        // Only these three layouts are tried, in the default time zone, where fastjson also reads
        // others such as ISO-8601 with a zone offset; SimpleDateFormat.parse ignores text after
        // what it matched, so milliseconds after the seconds are dropped by the first pattern.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(s);
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        throw new JSONException("can not cast to Date, value : " + value);
    }

    private static Object newInstance(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            // An object made this way runs no constructor or field initializer, so fields the JSON
            // lacks stay zero or null; fastjson instead calls a @JSONCreator or other available
            // constructor with the matching values.
            try {
                // no no-arg constructor: Gson's allocator makes the object without running one
                return UnsafeAllocator.INSTANCE.newInstance(type);
            } catch (Exception ex) {
                throw new JSONException("create instance error, class " + type.getName(), ex);
            }
        } catch (InvocationTargetException e) {
            throw new JSONException("create instance error, class " + type.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new JSONException("create instance error, class " + type.getName(), e);
        }
    }

    /** Fills a new bean from a map through its setters, public fields and @JSONField fields. */
    private static Object bind(Map<?, ?> map, Type type, Class<?> raw) {
        Object bean = newInstance(raw);
        Map<String, Property> setters = setters(raw);
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            Property p = setters.get(key);
            if (p == null) {
                p = setters.get(smart(key));
            }
            if (p == null) {
                continue;
            }
            Type propertyType = $Gson$Types.resolve(type, raw, p.type);
            Object v = cast(e.getValue(), propertyType);
            if (v == null && $Gson$Types.getRawType(propertyType).isPrimitive()) {
                continue;
            }
            p.set(bean, v);
        }
        return bean;
    }

    // ---- bean properties ----

    private static final Map<Class<?>, List<Property>> GETTERS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Map<String, Property>> SETTERS = new ConcurrentHashMap<>();

    /** One readable or writable bean property under its JSON key. */
    private static final class Property {
        final String key;
        final Method method;
        final Field field;
        final Type type;

        Property(String key, Method method, Field field) {
            this.key = key;
            this.method = method;
            this.field = field;
            this.type = method == null ? field.getGenericType()
                    : method.getParameterCount() == 1 ? method.getGenericParameterTypes()[0] : method.getGenericReturnType();
            if (method != null) {
                method.trySetAccessible();
            } else {
                field.trySetAccessible();
            }
        }

        Object get(Object bean) {
            try {
                return method != null ? method.invoke(bean) : field.get(bean);
            } catch (InvocationTargetException e) {
                throw new JSONException("get property " + key + " error", e.getCause());
            } catch (IllegalAccessException e) {
                throw new JSONException("get property " + key + " error", e);
            }
        }

        void set(Object bean, Object value) {
            try {
                if (method != null) {
                    method.invoke(bean, value);
                } else {
                    field.set(bean, value);
                }
            } catch (InvocationTargetException e) {
                throw new JSONException("set property " + key + " error", e.getCause());
            } catch (IllegalAccessException | IllegalArgumentException e) {
                throw new JSONException("set property " + key + " error", e);
            }
        }
    }

    private static String decapitalize(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /** fastjson's loose key match: case and '_' / '-' are ignored. */
    private static String smart(String key) {
        return "~" + key.replace("_", "").replace("-", "").toLowerCase();
    }

    private static Field field(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }

    private static List<Field> annotatedFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && (Modifier.isPublic(f.getModifiers()) || f.isAnnotationPresent(JSONField.class))) {
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static JSONField annotation(Method method, Field field) {
        JSONField a = method == null ? null : method.getAnnotation(JSONField.class);
        return a != null || field == null ? a : field.getAnnotation(JSONField.class);
    }

    /** getX / isX getters and public (or @JSONField) fields, sorted by key as fastjson writes them. */
    private static List<Property> getters(Class<?> type) {
        List<Property> cached = GETTERS.get(type);
        if (cached != null) {
            return cached;
        }
        Map<String, Property> byKey = new TreeMap<>();
        Set<String> names = new java.util.HashSet<>();
        for (Method m : type.getMethods()) {
            String n = m.getName();
            Class<?> r = m.getReturnType();
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || r == void.class
                    || m.getDeclaringClass() == Object.class || m.isBridge()) {
                continue;
            }
            String name;
            if (n.startsWith("get") && n.length() > 3) {
                name = decapitalize(n.substring(3));
            } else if (n.startsWith("is") && n.length() > 2 && (r == boolean.class || r == Boolean.class)) {
                name = decapitalize(n.substring(2));
            } else {
                continue;
            }
            Field f = field(type, name);
            JSONField a = annotation(m, f);
            names.add(name);
            if ((a != null && !a.serialize()) || (f != null && Modifier.isTransient(f.getModifiers()))) {
                continue;
            }
            // Only name and serialize of @JSONField are read here; format, ordinal and its other
            // attributes have no effect, while fastjson uses format for dates and ordinal to order
            // the keys.
            String key = a != null && !a.name().isEmpty() ? a.name() : name;
            byKey.put(key, new Property(key, m, null));
        }
        for (Field f : annotatedFields(type)) {
            JSONField a = f.getAnnotation(JSONField.class);
            if (names.contains(f.getName()) || Modifier.isTransient(f.getModifiers()) || (a != null && !a.serialize())) {
                continue;
            }
            String key = a != null && !a.name().isEmpty() ? a.name() : f.getName();
            byKey.putIfAbsent(key, new Property(key, null, f));
        }
        List<Property> list = new ArrayList<>(byKey.values());
        GETTERS.put(type, list);
        return list;
    }

    /** setX setters and public non-final, non-transient (or @JSONField) fields, by key and by loose key. */
    private static Map<String, Property> setters(Class<?> type) {
        Map<String, Property> cached = SETTERS.get(type);
        if (cached != null) {
            return cached;
        }
        Map<String, Property> byKey = new HashMap<>();
        Set<String> names = new java.util.HashSet<>();
        for (Method m : type.getMethods()) {
            String n = m.getName();
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1 || !n.startsWith("set") || n.length() <= 3 || m.isBridge()) {
                continue;
            }
            String name = decapitalize(n.substring(3));
            JSONField a = annotation(m, field(type, name));
            // The deserialize attribute of @JSONField is not checked, so a property marked
            // deserialize=false is still filled from the JSON, unlike fastjson, which skips it.
            String key = a != null && !a.name().isEmpty() ? a.name() : name;
            names.add(name);
            byKey.put(key, new Property(key, m, null));
        }
        for (Field f : annotatedFields(type)) {
            if (names.contains(f.getName()) || Modifier.isFinal(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) {
                continue;
            }
            JSONField a = f.getAnnotation(JSONField.class);
            String key = a != null && !a.name().isEmpty() ? a.name() : f.getName();
            byKey.putIfAbsent(key, new Property(key, null, f));
        }
        for (Property p : new ArrayList<>(byKey.values())) {
            byKey.putIfAbsent(smart(p.key), p);
        }
        SETTERS.put(type, byKey);
        return byKey;
    }
}
