/*
 * Hands out a new, empty String-keyed InitWorkInfo map on every call.
 */
package com.zenvelix.initflow.api;

import java.util.HashMap;
import java.util.Map;

public class WorksSet {
    public Map<String, InitWorkInfo> getWorksSet() {return new HashMap<String, InitWorkInfo>();}

}
