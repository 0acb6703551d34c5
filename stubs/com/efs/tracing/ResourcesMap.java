// Replacement for the EFS tracing resource map: resource fields of a span, written as a list of {key, value} maps.
package com.efs.tracing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourcesMap extends HashMap<String, Object> {

    public List<Map<String, Object>> toMap() {
        List<Map<String, Object>> list = new ArrayList<>(this.size());
        for (Entry<String, Object> entry : this.entrySet()) {
            Map<String, Object> item = new HashMap<>(2);
            item.put("key", entry.getKey());
            item.put("value", entry.getValue());
            list.add(item);
        }
        return list;
    }
}
