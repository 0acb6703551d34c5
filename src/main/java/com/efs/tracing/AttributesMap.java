/*
 * A HashMap of span attributes whose put enforces rules on key, value, count and length, plus a
 * conversion to the key/value list form used in exported spans.
 */
package com.efs.tracing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttributesMap extends HashMap<String, Object> {

    public List<Map<String, Object>> toMap() {
        // Each entry becomes {"key": name, "value": value}; list order follows HashMap iteration
        // and is not stable.
        List<Map<String, Object>> attrList = new ArrayList<>(this.size());
        for (Entry<String, Object> attr : this.entrySet()) {
            Map<String, Object> attrMap = new HashMap<>(3);
            attrMap.put("key", attr.getKey());
            attrMap.put("value", attr.getValue());
            attrList.add(attrMap);
        }
        return attrList;
    }

    @Override
    public Object put(String key, Object value) {
        // A rejected put only logs a warning and returns the offered value instead of the previous
        // mapping, so the return does not show that the put was rejected.
        if (key == null || key.isEmpty()) {
            String message = String.format("Invalid attribute key: %s", key);
            Logger.delegate.warn("AttributesMap", message);
            return value;
        }

        if (value == null) {
            String message = String.format("Invalid attribute value: %s", value);
            Logger.delegate.warn("AttributesMap", message);
            return value;
        }

        // At 100 keys no new key is accepted, but existing keys can still be replaced.
        if (this.size() >= 100 && !this.containsKey(key)) {
            String message = String.format("Attribute count exceed the limit(%s)",
                    100);
            Logger.delegate.warn("AttributesMap", message);
            return value;
        }

        if (value instanceof CharSequence) {
            CharSequence tmp = (CharSequence) value;
            if (tmp.length() > 2048) {
                // Example: a 3000-character string is stored as its first 2048 characters; other
                // value types are stored unchanged.
                value = tmp.subSequence(0, Math.min(tmp.length(), 2048));
            }
        }
        return super.put(key, value);
    }
}
