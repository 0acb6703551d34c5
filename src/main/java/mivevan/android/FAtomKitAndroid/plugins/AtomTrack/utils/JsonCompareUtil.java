/*
 * Validates tracked event data against a rule JSON and normalizes tracked values before that
 * check. compare walks the keys of the rule object and reports missing keys, null mismatches and
 * class mismatches as prefixed messages. It recurses into nested objects and into array entries
 * that are objects or null. expandJsonValues rewrites string fields in place, turning JSON text or
 * URL-encoded text into parsed objects, arrays or decoded strings; running it on tracked data
 * first lets compare descend into values that arrived as strings. isJsonObject and isJsonArray are
 * the probes that decide each rewrite.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomTrack.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonCompareUtil {
    /**
     * When non-null, each public method hands its arguments to this object together with a method
     * descriptor string and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(1503102353);
    }

    // Checks every key of the rule object against the tracked data, recursing into nested objects and arrays.
    public static List<String> compare(JSONObject source, JSONObject target) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (List) ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;Lcom/alibaba/fastjson/JSONObject;)Ljava/util/List;", new Object[]{source, target});
        }
        // Errors accumulate across the recursion, and an empty list means every rule key matched.
        // A null rule or tracked object at any level yields a single message and ends that branch.
        ArrayList errors = new ArrayList();
        if (source == null) {
            errors.add(formatError("业务规则JSON数据某个层级为空"));
            return errors;
        } else if (target == null) {
            errors.add(formatError("埋点业务参数某个层级为空"));
            return errors;
        }
        // Only rule keys are checked, so extra keys in the tracked data are ignored. When the rule
        // value for a key is null, the key passes only if the tracked value is null too.
        for (String key : source.keySet()) {
            if (target.containsKey(key)) {
                Object expected = source.get(key);
                Object actual = target.get(key);
                if (expected == null) {
                    if (actual != null) {
                        errors.add(formatError(String.format("业务规则key=[%s],当前埋点value数据[%s]", key, actual)));
                    }
                } else if (actual == null) {
                    errors.add(formatError(String.format("业务规则key=[%s],期望value=[%s],当前埋点value数据为空", key, expected)));
                } else {
                    // Types are compared by simple class name, and leaf values are never compared.
                    // A rule Integer 1 against a tracked Long 1 is reported as a type mismatch,
                    // while two Strings with different text both pass.
                    if (actual.getClass().getSimpleName().equals(expected.getClass().getSimpleName())) {
                        if (expected instanceof JSONArray) {
                            JSONArray expectedArray = (JSONArray) expected;
                            JSONArray actualArray = (JSONArray) actual;
                            // Array elements are matched by index up to the rule array's length,
                            // and rule elements that are neither null nor maps, such as strings or
                            // numbers, are skipped. For a rule array of two objects against a
                            // tracked array of one, index 1 is compared against null and reports
                            // the empty tracked-level message. A null rule element always reports
                            // the empty rule-level message.
                            for (int i = 0; i < expectedArray.size(); i++) {
                                Object item = expectedArray.get(i);
                                if (item == null || item instanceof Map) {
                                    Object actualItem = i < actualArray.size() ? actualArray.get(i) : null;
                                    // getJSONObject is called on the tracked array only when that
                                    // element is a Map, so a tracked element that is not an object
                                    // becomes null instead of being converted.
                                    errors.addAll(compare(expectedArray.getJSONObject(i), actualItem instanceof Map ? actualArray.getJSONObject(i) : null));
                                }
                            }
                        }
                        if (expected instanceof JSONObject) {
                            errors.addAll(compare((JSONObject) expected, (JSONObject) actual));
                        }
                    } else {
                        errors.add(formatError(String.format("%s类型不匹配，期望为[%s],但当前为[%s]", key, expected.getClass().getSimpleName(), actual.getClass().getSimpleName())));
                    }
                }
            } else {
                errors.add(formatError(String.format("当前埋点不包含业务规则key=[%s]", key)));
            }
        }
        return errors;
    }

    /**
     * Prefixes every validation message with a fixed bracketed tag, so all errors that compare
     * produces share one recognizable format.
     */
    public static String formatError(String message) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{message});
        }
        return "【校验错误】" + message;
    }

    // Replaces string values holding JSON or URL-encoded text with their parsed or decoded form, recursively.
    public static void expandJsonValues(JSONObject json) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;)V", new Object[]{json});
        } else if (json != null) {
            // A JSONException from parsing aborts the rest of the loop. Entries already rewritten
            // keep their new values, and later entries are left untouched.
            try {
                for (Map.Entry<String, Object> entry : json.entrySet()) {
                    if (entry != null) {
                        if (entry.getValue() instanceof String) {
                            String value = (String) entry.getValue();
                            if (isJsonObject(value)) {
                                json.put(entry.getKey(), JSON.parseObject(value));
                            } else if (isJsonArray(value)) {
                                json.put(entry.getKey(), JSON.parseArray(value));
                            } else {
                                try {
                                    // Strings that are not JSON are URL-decoded: text with no
                                    // escapes is put back unchanged, '+' becomes a space, and
                                    // decoded text that is JSON is parsed. For example,
                                    // %7B%22a%22%3A1%7D decodes to {"a":1} and is stored as a
                                    // JSONObject. An empty decoded result leaves the original
                                    // value in place.
                                    String decode = URLDecoder.decode(value, "utf-8");
                                    if (decode != null && !decode.isEmpty()) {
                                        if (isJsonObject(decode)) {
                                            json.put(entry.getKey(), JSON.parseObject(decode));
                                        } else if (isJsonArray(decode)) {
                                            json.put(entry.getKey(), JSON.parseArray(decode));
                                        } else {
                                            json.put(entry.getKey(), decode);
                                        }
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // getValue is read again after the possible put, so a string that was just
                        // parsed into an object or array is expanded recursively in the same pass.
                        if (entry.getValue() instanceof JSONObject) {
                            expandJsonValues((JSONObject) entry.getValue());
                        }
                        // Only object elements of an array are expanded; string elements inside
                        // arrays keep their text.
                        if (entry.getValue() instanceof JSONArray) {
                            Iterator it = ((JSONArray) entry.getValue()).iterator();
                            while (it.hasNext()) {
                                Object item = it.next();
                                if (item instanceof JSONObject) {
                                    expandJsonValues((JSONObject) item);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true whenever fastjson parses the string as a non-null object without throwing. Failures are
     * logged and reported as false.
     */
    public static boolean isJsonObject(String text) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Boolean) ipChange.ipc$dispatch("b.(Ljava/lang/String;)Z", new Object[]{text});
        }
        try {
            return JSON.parseObject(text) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Array counterpart of isJsonObject: it is true only when fastjson parses the text as a
     * non-null array without throwing, and any failure is printed and reported as false.
     */
    public static boolean isJsonArray(String text) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (Boolean) ipChange.ipc$dispatch("c.(Ljava/lang/String;)Z", new Object[]{text});
        }
        try {
            return JSON.parseArray(text) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
