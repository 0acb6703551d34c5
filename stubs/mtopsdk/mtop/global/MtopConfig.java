// Replacement for the mtop gateway client's per-instance configuration: headers sent with every call, and SDK properties.
package mtopsdk.mtop.global;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MtopConfig {
    public final Map<String, String> mtopGlobalHeaders = Collections.synchronizedMap(new HashMap<String, String>());

    final Map<String, String> sdkProperties = Collections.synchronizedMap(new HashMap<String, String>());

    public void registerMtopSdkProperty(String key, String value) {
        if (key != null) {
            sdkProperties.put(key, value);
        }
    }

    /** The headers every call of this instance carries: the global headers, and each SDK property named mtopsdk.X as header X. */
    public Map<String, String> getRequestHeaders() {
        Map<String, String> headers = new HashMap<>();
        synchronized (sdkProperties) {
            for (Map.Entry<String, String> e : sdkProperties.entrySet()) {
                if (e.getValue() != null && e.getKey().startsWith("mtopsdk.")) {
                    headers.put(e.getKey().substring("mtopsdk.".length()), e.getValue());
                }
            }
        }
        synchronized (mtopGlobalHeaders) {
            for (Map.Entry<String, String> e : mtopGlobalHeaders.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    headers.put(e.getKey(), e.getValue());
                }
            }
        }
        return headers;
    }
}
