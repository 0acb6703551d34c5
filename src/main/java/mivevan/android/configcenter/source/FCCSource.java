/*
 * Contract for a config source: a namespace's key-value map, or a single string value.
 */
package mivevan.android.configcenter.source;

import java.util.Map;

public interface FCCSource {

    public Map<String, String> getConfigs(String namespace);

    public String getValue(String namespace);
}
