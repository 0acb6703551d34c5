/*
 * Holds prefix rules as a map from a key to a map of string pairs, and copies them through a
 * read-only wrapper.
 */
package mivevan.android.fcache.config;

import java.util.Collections;
import java.util.Map;

public class PrefixesConfig extends BaseConfig {
    public Map<String, Map<String, String>> rules;

    @Override
    public PrefixesConfig copy() {
        PrefixesConfig newPrefixesConfig = new PrefixesConfig();
        if (this.rules != null) {
            // The wrapper is a view over the same map, so later changes to this.rules still show
            // in the copy.
            newPrefixesConfig.rules = Collections.unmodifiableMap(this.rules);
        }
        return newPrefixesConfig;
    }
}
