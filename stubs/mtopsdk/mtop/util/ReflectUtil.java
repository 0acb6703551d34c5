// Replacement for the mtop gateway client's data helper: turns a parameter map into the request's JSON data string.
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReflectUtil {
    public static String converMapToDataStr(Map<String, ?> map) {
        if (map == null || map.isEmpty()) {
            return "{}";
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                copy.put(entry.getKey(), entry.getValue());
            }
        }
        return JSON.toJSONString(copy);
    }

    public static String convertMapToDataStr(Map<String, ?> map) {
        return converMapToDataStr(map);
    }
}
