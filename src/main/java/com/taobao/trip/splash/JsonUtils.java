/*
 * Maps JSON text onto plain objects by reflection. parseList and parseObject parse the text with
 * org.json and hand each object to jsonToBean, which creates an instance through the no-arg
 * constructor and copies matching top-level scalar values into its declared fields through
 * setFieldValue. Failures are logged with Log.w and become an empty or partial list, a null result
 * or a field left unset, rather than an exception.
 */
package com.taobao.trip.splash;

import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-2010933448);
    }

    public static <T> List<T> parseList(String json, Class<T> cls) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Entries that map to null are skipped; an exception ends the loop but keeps what was
            // collected, so for [{...},5] getJSONObject(1) throws and the list holds one item.
            ArrayList items = new ArrayList();
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object bean = jsonToBean(jsonArray.getJSONObject(i), cls);
                    if (bean != null) {
                        items.add(bean);
                    }
                }
            } catch (Exception e) {
                Log.w("JsonUtils", e);
            }
            return items;
        }
        return (List) ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/Class;)Ljava/util/List;", new Object[]{json, cls});
    }

    public static <T> T parseObject(String json, Class<T> cls) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                return (T) jsonToBean(new JSONObject(json), cls);
            } catch (Exception e) {
                Log.w("JsonUtils", e);
                return null;
            }
        } else {
            return (T) ipChange.ipc$dispatch("b.(Ljava/lang/String;Ljava/lang/Class;)Ljava/lang/Object;", new Object[]{json, cls});
        }
    }

    /**
     * Returns null if cls cannot be instantiated through its no-arg constructor; keys absent from
     * the JSON give null from opt, so those fields keep their default values.
     */
    public static <T> T jsonToBean(JSONObject jsonObject, Class<T> cls) {
        try {
            Field[] declaredFields = cls.getDeclaredFields();
            if (declaredFields != null) {
                T bean = cls.newInstance();
                for (Field field : declaredFields) {
                    // non-public fields need to be made accessible first
                    if ((field.getModifiers() & Modifier.PUBLIC) == 0) {
                        field.setAccessible(true);
                    }
                    Object value = jsonObject.opt(field.getName());
                    // Nested objects and arrays are skipped, so fields meant to hold beans or
                    // lists are left at their defaults.
                    if (!(value instanceof JSONObject) && !(value instanceof JSONArray)) {
                        setFieldValue(field.getType().getSimpleName(), value, field, bean);
                    }
                }
                return bean;
            }
        } catch (Exception e) {
            Log.w("JsonUtils", e);
        }
        return null;
    }

    /**
     * Picks the conversion from the field type's simple name and parses the value's string form,
     * so JSON 3 fills an int through Integer.valueOf("3") and "2.5" fills a double. JSON 3.0
     * becomes "3.0", which Integer.valueOf rejects; the exception is logged and the field stays
     * unset. Null, empty strings and unlisted types are ignored.
     */
    private static void setFieldValue(String typeName, Object value, Field field, Object target) {
        if (value != null && !"".equals(value)) {
            try {
                if ("String".equals(typeName)) {
                    field.set(target, value + "");
                } else if ("int".equals(typeName) || "Integer".equals(typeName)) {
                    field.set(target, Integer.valueOf(value + ""));
                } else if ("double".equals(typeName) || "Double".equals(typeName)) {
                    field.set(target, Double.valueOf(value + ""));
                } else if ("float".equals(typeName) || "Float".equals(typeName)) {
                    field.set(target, Float.valueOf(value + ""));
                } else if ("long".equals(typeName) || "Long".equals(typeName)) {
                    field.set(target, Long.valueOf(value + ""));
                } else if ("int".equals(typeName) || "Integer".equals(typeName)) {
                    field.set(target, Integer.valueOf(value + ""));
                } else if ("boolean".equals(typeName) || "Boolean".equals(typeName)) {
                    field.set(target, Boolean.valueOf(value + ""));
                } else if ("BigDecimal".equals(typeName)) {
                    field.set(target, new BigDecimal(value + ""));
                }
            } catch (Exception e) {
                Log.w("JsonUtils", e);
            }
        }
    }
}
