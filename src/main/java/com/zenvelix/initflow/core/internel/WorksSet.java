/*
 * Maps work names to their InitWorkInfo. Merges replace entries with the same name, null or empty
 * maps are ignored, and getWorksSet returns the live map.
 */
package com.zenvelix.initflow.core.internel;

import com.zenvelix.initflow.api.InitWorkInfo;

import java.util.HashMap;
import java.util.Map;

public class WorksSet {

    public Map<String, InitWorkInfo> works = new HashMap<>();

    public void addWorksSet(Map<String, InitWorkInfo> worksSet) {
        if (worksSet != null && worksSet.size() > 0) {
            works.putAll(worksSet);
        }
    }

    public Map<String, InitWorkInfo> getWorksSet() {
        return works;
    }
}
