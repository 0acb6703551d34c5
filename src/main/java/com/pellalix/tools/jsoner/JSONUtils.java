/*
 * Maps between org.json objects and Java model objects, either by letting a model that implements
 * Jsoner convert itself or by reflecting over the fields listed in a ClassMeta. ClassMeta objects
 * come from one shared JsonCache keyed by class, and each FieldMeta is built on first use and
 * stored back into its ClassMeta, so parsing and serializing the same class reuse one set of
 * metadata. Fields are handled in two kinds: simple types are copied directly, and Jsoner-typed
 * fields are converted through their own fromJson or toJson. Any field left unhandled is appended
 * to the caller's undefinedFields list when one is given. The list and map parsers report failure
 * by returning null after printing the stack trace. Most public methods first read the static
 * $ipChange hook and, when it is set, return the result of its ipc$dispatch instead of running
 * their own body.
 */
package com.pellalix.tools.jsoner;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据工具
 */
public class JSONUtils
{
    /**
     * Static hook read at the start of the dispatching methods; while it is null, each method runs
     * its own body.
     */
    public static transient volatile IpChange $ipChange;

    static
    {
        // Runs once when the class loads and passes a fixed constant to ReportUtil.a.
        ReportUtil.a(145533387);
    }

    /**
     * Shared by both reflective directions, so metadata built while parsing a class is reused when
     * serializing it, and the reverse.
     */
    private static final JsonCache cache = new JsonCache();

    /**
     * 将JSONObject对象转换为JsonType类型模型对象
     * @param origin 来源Json对象
     * @param jsonType 目标对象类型
     * @param undefinedFields 未定义字段信息列表
     * @return
     */
    public static <T> T parseObject(JSONObject origin, JsonType<T> jsonType, List<Field> undefinedFields)
    {
        IpChange change = $ipChange;
        // When the hook is set, the signature string and the arguments, in parameter order, go to
        // ipc$dispatch, and its cast result is returned in place of the code below.
        if (change != null && change instanceof IpChange)
        {
            return (T) change.ipc$dispatch("a.(Lorg/json/JSONObject;Lcom/pellalix/tools/jsoner/JsonType;Ljava/util/List;)Ljava/lang/Object;",
                    new Object[]{origin, jsonType, undefinedFields});
        }
        // A model that implements Jsoner parses itself, so undefinedFields is never filled for
        // such a model; any other model is filled reflectively through populate.
        T result = jsonType.newInstance();
        if(result instanceof Jsoner)
        {
            ((Jsoner)result).fromJson(origin);
        }
        else
        {
            populate(origin, result, undefinedFields);
        }
        return result;
    }

    /**
     * 根据origin中的数据，初始化result中的数据
     * @param origin
     * @param result
     * @param <T>
     * @return
     */
    public static <T> T populate(JSONObject origin, T result, List<Field> undefinedFields)
    {
        // 如果来源或者目标对象为空，结束
        if(origin == null || result == null) return result;

        // A null origin or result has already returned result unchanged. Metadata is keyed by the
        // runtime class, so a subclass instance gets its own ClassMeta rather than its declared
        // type's. Unlike parseObject, this method has no hook check.
        Class<?> clazz = result.getClass();

        // 从缓存中读取类描述信息
        ClassMeta classMeta = cache.getMeta(clazz);
        // 如果类描述信息不存在，则重新创建类描述信息
        if (classMeta == null)
        {
            // On a miss the metadata is built and cached. Two threads that miss at once each build
            // one, and the later put replaces the earlier.
            classMeta = new ClassMeta(clazz);
            // 将类描述信息缓存
            cache.putMeta(clazz, classMeta);
        }

        // 遍历类字段
        List<Field> fieldList = classMeta.fields;
        // If a class lists no fields, result is left untouched and nothing is added to
        // undefinedFields.
        if (fieldList != null && fieldList.size() > 0)
        {
            for (Field field : fieldList)
            {
                // 尝试从类描述信息中读取字段信息
                FieldMeta fieldMeta = classMeta.getFieldMeta(field.getName());
                // 如果字段信息不存在，则重新创建字段信息
                if (fieldMeta == null)
                {
                    // Each FieldMeta is created lazily per field name and kept inside the
                    // ClassMeta, so it is built once per class for as long as that class stays
                    // cached.
                    fieldMeta = new FieldMeta(field);
                    // 字段信息保存到类解析信息中
                    classMeta.putFieldMeta(field.getName(), fieldMeta);
                }

                // Ignored fields are skipped entirely and are never reported as undefined.
                if(fieldMeta.ignored) continue;

                String jsonName = fieldMeta.jsonName;

                // If the JSON key is absent, the field keeps whatever value the object already had
                // and falls through to be reported as undefined.
                if (origin.has(jsonName))
                {
                    // 如果是简单类型
                    if(fieldMeta.isSimpleType())
                    {
                        // 简单类型，直接从父亲对象的Json数据中读取数据
                        if(setFieldValue(field, fieldMeta.jsonName, origin, result))
                            field = null;
                    }
                    else if(fieldMeta.isJsonerType()) // 如果是Jsoner接口类型
                    {
                        // A Jsoner field receives a fresh instance of jsonerClass, not its current
                        // value. Any exception from instantiation through assignment leaves field
                        // non-null, so the field is reported.
                        try
                        {
                            field.setAccessible(true);
                            Jsoner jsoner = (Jsoner) fieldMeta.jsonerClass.newInstance();
                            // The value may be a nested object or a string holding JSON text. For
                            // any other value, such as a number, fromJson is never called, and the
                            // field still receives the new, unfilled instance.
                            Object jsonValue = origin.opt(jsonName);

                            if(jsonValue instanceof JSONObject)
                                jsoner.fromJson((JSONObject) jsonValue);
                            else if(jsonValue instanceof String)
                                jsoner.fromJson(new JSONObject(String.valueOf(jsonValue)));

                            field.set(result, jsoner);
                            field = null;
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                // field is set to null only after a successful assignment. A non-null field here
                // means the key was missing, the type was neither simple nor Jsoner, or the copy
                // failed.
                if(field != null && undefinedFields != null)
                    undefinedFields.add(field);
            }
        }
        return result;
    }

    /**
     * Returns null instead of throwing when jsonStr is not a valid JSON array. Otherwise it
     * returns whatever parseListFromArray gives, which is also null for an empty array.
     */
    public static <T extends Jsoner> List<T> parseListFromString(String jsonStr, JsonType<T> jsonType)
    {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange)
        {
            return (List<T>) change.ipc$dispatch("a.(Ljava/lang/String;Lcom/pellalix/tools/jsoner/JsonType;)Ljava/util/List;",
                    new Object[]{jsonStr, jsonType});
        }
        List<T> list = null;
        try
        {
            JSONArray array = new JSONArray(jsonStr);
            list = parseListFromArray(array, jsonType);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 从数据中解析列表
     * @param array
     * @param jsonType
     * @param <T>
     * @return
     */
    public static <T extends Jsoner> List<T> parseListFromArray(JSONArray array, JsonType<T> jsonType)
    {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange)
        {
            return (List<T>) change.ipc$dispatch("a.(Lorg/json/JSONArray;Lcom/pellalix/tools/jsoner/JsonType;)Ljava/util/List;",
                    new Object[]{array, jsonType});
        }
        // The result stays null for a null or zero-length array, so callers must handle null
        // rather than an empty list.
        List<T> list = null;
        try
        {
            if(array != null)
            {
                int size = array.length();
                if(size > 0)
                {
                    list = new ArrayList<T>(size);
                    for(int i = 0; i < size; i++)
                    {
                        // Each element is read back as text and parsed again; an object element is
                        // re-serialized by getString. Empty strings are skipped, so the list can
                        // be shorter than the array.
                        String element = array.getString(i);
                        if(!TextUtils.isEmpty(element))
                        {
                            // An element that is not JSON object text, such as the number 5,
                            // throws JSONException here. The catch then discards the whole list,
                            // including items already parsed.
                            JSONObject json = new JSONObject(element);
                            // Each element gets its own instance from jsonType and fills itself
                            // through fromJson, with no reflection or cache involved.
                            T t = jsonType.newInstance();
                            t.fromJson(json);

                            list.add(t);
                        }
                    }
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Parses a JSON object string into key-to-int entries. Null or empty input and the empty
     * object {} all yield null.
     */
    public static Map<String, Integer> parseIntMap(String source)
    {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange)
        {
            return (Map<String, Integer>) change.ipc$dispatch("a.(Ljava/lang/String;)Ljava/util/Map;", new Object[]{source});
        }
        Map<String, Integer> map = null;
        try {
            if(!TextUtils.isEmpty(source))
            {
                JSONObject json = new JSONObject(source);
                int size = json.length();
                if(size > 0)
                {
                    map = new HashMap<String, Integer>(size);
                    Iterator<String> keys = json.keys();
                    while( keys.hasNext() )
                    {
                        String key = keys.next();
                        // getInt coerces numbers and numeric strings, e.g. {"a":2.9,"b":"4"} gives
                        // a=2 and b=4. A single value that cannot be read as a number, such as
                        // "x", throws, and the catch returns null for the whole map.
                        map.put(key, json.getInt(key));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * Copies every entry of an already parsed object as text into a HashMap, so JSON key order is
     * not kept. A null or empty source yields null.
     */
    public static Map<String, String> parseStringMap(JSONObject source)
    {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange)
        {
            return (Map<String, String>) change.ipc$dispatch("a.(Lorg/json/JSONObject;)Ljava/util/Map;", new Object[]{source});
        }
        Map<String, String> map = null;
        try {
            if(source != null)
            {
                int size = source.length();
                if(size > 0) {
                    map = new HashMap<String, String>(size);
                    Iterator<String> keys = source.keys();
                    while( keys.hasNext() )
                    {
                        String key = keys.next();
                        // getString turns non-string values into text, so 5 becomes "5" and a
                        // nested object becomes its JSON text.
                        map.put(key, source.getString(key));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    /**
     * 将集合转换成Json数组
     * @param collection 包含Jsoner对象的集合
     * @param <T> 继承Jsoner接口的对象类型
     * @return
     */
    public static <T extends Jsoner> JSONArray toJsonArray(Collection<T> collection){
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (JSONArray) change.ipc$dispatch("a.(Ljava/util/Collection;)Lorg/json/JSONArray;",
                    new Object[]{collection});
        }
        // Unlike the parsers, a null or empty collection yields an empty array, never null.
        // Entries keep the collection's iteration order.
        JSONArray array = new JSONArray();
        if(collection != null){
            int size = collection.size();
            if(size > 0){
                for(T t : collection){
                    // Each element serializes itself, and its toJson result becomes one array
                    // entry.
                    array.put(t.toJson());
                }
            }
        }
        return array;
    }

    /**
     * 列表转化为JSONArray对象
     * @param array
     * @param <T>
     * @return
     */
    public static <T extends Jsoner> JSONArray listToJsonArray(List<T> array)
    {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange)
        {
            return (JSONArray) change.ipc$dispatch("a.(Ljava/util/List;)Lorg/json/JSONArray;", new Object[]{array});
        }
        // Gives the same result as toJsonArray, since a List is a Collection; the only extra step
        // is its own hook check.
        return toJsonArray(array);
    }

    /**
     * 将模型转换为JSONObject对象
     * @param model 模型对象
     * @param undefinedFields 未定义字段信息列表
     * @return
     */
    public static JSONObject toJsonObject(Object model, List<Field> undefinedFields)
    {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange)
        {
            return (JSONObject) change.ipc$dispatch("a.(Ljava/lang/Object;Ljava/util/List;)Lorg/json/JSONObject;",
                    new Object[]{model, undefinedFields});
        }
        // Passes ignoreNull as false, so null simple values are still handed to put.
        return toJsonObjectWithOptions(model, undefinedFields, false);
    }


    /**
     * 将模型转换为JSONObject对象
     * @param model 模型对象
     * @param undefinedFields 未定义字段信息列表
     * @param ignoreNull 是否忽略空值
     * @return
     */
    public static JSONObject toJsonObjectWithOptions(Object model, List<Field> undefinedFields, boolean ignoreNull)
    {
        // 创建json对象
        JSONObject json = new JSONObject();

        // model must be non-null, because its runtime class is read at once. Like populate, this
        // method has no hook check and shares the same cache and lazily built FieldMeta entries.
        Class<?> modelClass = model.getClass();

        // 从缓存中读取类描述信息
        ClassMeta classMeta = cache.getMeta(modelClass);

        // 如果类描述信息不存在，则重新创建类描述信息
        if (classMeta == null)
        {
            classMeta = new ClassMeta(modelClass);
            // 将类描述信息缓存
            cache.putMeta(modelClass, classMeta);
        }

        List<Field> fieldList = classMeta.fields;
        if (fieldList != null && fieldList.size() > 0)
        {
            for (Field field : fieldList)
            {
                // 尝试从类描述信息中读取字段信息
                FieldMeta fieldMeta = classMeta.getFieldMeta(field.getName());
                // 如果字段信息不存在，则重新创建字段信息
                if (fieldMeta == null)
                {
                    fieldMeta = new FieldMeta(field);
                    // 字段信息保存到类解析信息中
                    classMeta.putFieldMeta(field.getName(), fieldMeta);
                }
                if(fieldMeta.ignored) continue;
                // 如果是简单类型，则将字段值写入JSONObject中
                if(fieldMeta.isSimpleType())
                {
                    try
                    {
                        field.setAccessible(true);
                        Object fieldValue = field.get(model);
                        // When ignoreNull is false, a null value is still passed to put under
                        // jsonName; when it is true, the key is not written.
                        if(!ignoreNull || fieldValue != null)
                            json.put(fieldMeta.jsonName, fieldValue);
                        // The field counts as handled even when it was skipped for being null.
                        field = null;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if(fieldMeta.isJsonerType())
                {
                    try
                    {
                        field.setAccessible(true);
                        // A null Jsoner field writes nothing, whatever ignoreNull says, yet counts
                        // as handled and is not reported.
                        Jsoner jsoner = (Jsoner)field.get(model);
                        if(jsoner != null)
                        {
                            // 将字段Json对象写入父亲json对象中
                            JSONObject jsonObject = jsoner.toJson();
                            // Only a null toJson result is filtered by ignoreNull; a non-null
                            // result is always written.
                            if(jsonObject != null || !ignoreNull)
                                json.put(fieldMeta.jsonName, jsonObject);
                        }
                        field = null;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // As in populate, the fields still non-null here are those FieldMeta treats as
                // neither simple nor Jsoner, or those whose read or put threw.
                if(field != null && undefinedFields != null)
                    undefinedFields.add(field);
            }

        }
        return json;
    }

    /**
     * 是否是数字类型
     * @param clazz
     * @return
     */
    public static boolean isNumericType(Class<?> clazz){
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Boolean) change.ipc$dispatch("a.(Ljava/lang/Class;)Z", new Object[]{clazz});
        }
        // Counts int, short, long, float and double, primitive or boxed, plus arrays of either
        // form. Byte and char belong to isByteOrCharType, so isNumericType(byte.class) is false.
        return Integer.TYPE.equals(clazz) || Integer.class.equals(clazz) ||
                Integer[].class.equals(clazz) || int[].class.equals(clazz) ||
                Short.TYPE.equals(clazz) || Short.class.equals(clazz) ||
                Short[].class.equals(clazz) || short[].class.equals(clazz) ||
                Long.TYPE.equals(clazz) || Long.class.equals(clazz) ||
                Long[].class.equals(clazz) || long[].class.equals(clazz) ||
                Float.TYPE.equals(clazz) || Float.class.equals(clazz) ||
                Float[].class.equals(clazz) || float[].class.equals(clazz) ||
                Double.TYPE.equals(clazz) || Double.class.equals(clazz) ||
                Double[].class.equals(clazz) || double[].class.equals(clazz);
    }

    /**
     * 是否是字符串类型
     * @param clazz
     * @return
     */
    public static boolean isStringType(Class<?> clazz){
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Boolean) change.ipc$dispatch("b.(Ljava/lang/Class;)Z", new Object[]{clazz});
        }
        // Classes are matched exactly with equals. The CharSequence interface and its array match,
        // but any other CharSequence implementation returns false.
        return String.class.equals(clazz) || StringBuilder.class.equals(clazz) ||
               String[].class.equals(clazz) || StringBuilder[].class.equals(clazz) ||
               StringBuffer.class.equals(clazz) || CharSequence.class.equals(clazz) ||
               StringBuffer[].class.equals(clazz) || CharSequence[].class.equals(clazz);
    }

    /**
     * True for primitive and boxed byte and char and for arrays of either form, matched exactly.
     */
    public static boolean isByteOrCharType(Class<?> clazz)
    {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange)
        {
            return (Boolean) change.ipc$dispatch("c.(Ljava/lang/Class;)Z", new Object[]{clazz});
        }
        return Byte.TYPE.equals(clazz) || Byte.class.equals(clazz) ||
               byte[].class.equals(clazz) || Byte[].class.equals(clazz) ||
               Character.TYPE.equals(clazz) || Character.class.equals(clazz) ||
               char[].class.equals(clazz) || Character[].class.equals(clazz);
    }

    /**
     * 是否是布尔类型
     * @param clazz
     * @return
     */
    public static boolean isBooleanType(Class<?> clazz){
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Boolean) change.ipc$dispatch("d.(Ljava/lang/Class;)Z", new Object[]{clazz});
        }
        // Uses the same exact-match rule for boolean, Boolean and both array forms.
        return Boolean.TYPE.equals(clazz) || Boolean.class.equals(clazz) || boolean[].class.equals(clazz) || Boolean[].class.equals(clazz);
    }

    /**
     * When the second argument is a JsonType, this overload is chosen over the next one, because
     * JsonType<T> is more specific than a bare T.
     */
    public static <T> T a(JSONObject origin, JsonType<T> jsonType, List<Field> undefinedFields) { return parseObject(origin, jsonType, undefinedFields); }

    /**
     * Any other second argument lands here and goes straight to populate, which fills and returns
     * that same object rather than a new instance.
     */
    public static <T> T a(JSONObject origin, T result, List<Field> undefinedFields) { return populate(origin, result, undefinedFields); }

    public static <T extends Jsoner> List<T> a(JSONArray array, JsonType<T> jsonType) { return parseListFromArray(array, jsonType); }

    public static <T extends Jsoner> JSONArray a(List<T> array) { return listToJsonArray(array); }

    public static JSONObject a(Object model, List<Field> undefinedFields) { return toJsonObject(model, undefinedFields); }

    /**
     * Copies one JSON value into a field and reports whether the assignment succeeded. It is only
     * called after origin.has(jsonName) is true.
     */
    private static boolean setFieldValue(Field field, String jsonName, JSONObject origin, Object target)
    {
        boolean success = false;
        try
        {
            field.setAccessible(true);
            // 获取字段类型
            Class<?> fieldClazz = field.getType();
            // String, boolean, int, long and double fields, primitive or boxed, use the coercing
            // opt getters, e.g. an int field given 3.7 receives 3. Any other type gets the raw
            // value, so a float field given 1.5 fails in Field.set, because a Double cannot narrow
            // to float.
            Object value =(String.class.equals(fieldClazz)) ? origin.optString(jsonName) :
                    (Boolean.TYPE.equals(fieldClazz) || Boolean.class.equals(fieldClazz) ) ? origin.optBoolean(jsonName) :
                            (Integer.TYPE.equals(fieldClazz) || Integer.class.equals(fieldClazz) ) ? origin.optInt(jsonName) :
                                    (Long.TYPE.equals(fieldClazz) || Long.class.equals(fieldClazz) ) ? origin.optLong(jsonName) :
                                            (Double.TYPE.equals(fieldClazz) || Double.class.equals(fieldClazz) ) ? origin.optDouble(jsonName) : origin.opt(jsonName);

            // If set throws, success stays false, and the caller then lists the field as
            // undefined.
            field.set(target, value);
            success = true;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return  success;
    }
}
