package com.taobao.trip.splash;

import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.reflect.Field;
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

    /**
     * Never returns null. On malformed JSON or a non-object element, it logs and returns the items
     * parsed so far. Elements that map to null are dropped.
     */
    public static <T> List<T> parseList(String str, Class<T> cls) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            ArrayList arrayList = new ArrayList();
            try {
                JSONArray jSONArray = new JSONArray(str);
                for (int i = 0; i < jSONArray.length(); i++) {
                    Object jsonToBean = jsonToBean(jSONArray.getJSONObject(i), cls);
                    if (jsonToBean != null) {
                        arrayList.add(jsonToBean);
                    }
                }
            } catch (Exception e) {
                Log.w("JsonUtils", e);
            }
            return arrayList;
        }
        return (List) ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/Class;)Ljava/util/List;", new Object[]{str, cls});
    }

    /**
     * Returns null, after logging, when the text is not a JSON object or mapping fails.
     */
    public static <T> T parseObject(String str, Class<T> cls) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            try {
                return (T) jsonToBean(new JSONObject(str), cls);
            } catch (Exception e) {
                Log.w("JsonUtils", e);
                return null;
            }
        } else {
            return (T) ipChange.ipc$dispatch("b.(Ljava/lang/String;Ljava/lang/Class;)Ljava/lang/Object;", new Object[]{str, cls});
        }
    }

    /**
     * Needs a no-arg constructor and fills only fields declared on cls itself, matched by JSON
     * key. Any failure, such as a missing constructor, logs and returns null.
     */
    public static <T> T jsonToBean(JSONObject jSONObject, Class<T> cls) {
        try {
            Field[] declaredFields = cls.getDeclaredFields();
            if (declaredFields != null) {
                T newInstance = cls.newInstance();
                for (Field field : declaredFields) {
                    // non-public fields need to be made accessible first
                    if ((field.getModifiers() & 1) == 0) {
                        field.setAccessible(true);
                    }
                    Object opt = jSONObject.opt(field.getName());
                    // Nested objects and arrays are not mapped, so those fields keep their default
                    // values.
                    if (!(opt instanceof JSONObject) && !(opt instanceof JSONArray)) {
                        setFieldValue(field.getType().getSimpleName(), opt, field, newInstance);
                    }
                }
                return newInstance;
            }
        } catch (Exception e) {
            Log.w("JsonUtils", e);
        }
        return null;
    }

    /**
     * The type is matched by simple name and the value converted through its string form. For
     * example, JSON 12 into an int field gives 12, and 3 into a String field gives "3". A null or
     * "" value, an unparsable value, or an unlisted type leaves the field unchanged.
     */
    private static void setFieldValue(String str, Object obj, Field field, Object obj2) {
        if (obj != null && !"".equals(obj)) {
            try {
                if ("String".equals(str)) {
                    field.set(obj2, obj + "");
                } else if ("int".equals(str) || "Integer".equals(str)) {
                    field.set(obj2, Integer.valueOf(obj + ""));
                } else if ("double".equals(str) || "Double".equals(str)) {
                    field.set(obj2, Double.valueOf(obj + ""));
                } else if ("float".equals(str) || "Float".equals(str)) {
                    field.set(obj2, Float.valueOf(obj + ""));
                } else if ("long".equals(str) || "Long".equals(str)) {
                    field.set(obj2, Long.valueOf(obj + ""));
                } else if ("int".equals(str) || "Integer".equals(str)) {
                    field.set(obj2, Integer.valueOf(obj + ""));
                } else if ("boolean".equals(str) || "Boolean".equals(str)) {
                    // Any text other than "true" in any letter case gives false.
                    field.set(obj2, Boolean.valueOf(obj + ""));
                } else if ("BigDecimal".equals(str)) {
                    // Built from the text form, so a JSON 0.1 becomes exactly 0.1.
                    field.set(obj2, new BigDecimal(obj + ""));
                }
            } catch (Exception e) {
                Log.w("JsonUtils", e);
            }
        }
    }
}
