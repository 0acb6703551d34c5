/*
 * Registry of Guardian values kept in a map keyed by string. getAll copies the values into a new
 * list, in HashMap iteration order rather than insertion order.
 */
package com.taobao.trip.watchmen.internal.registry;

import com.taobao.trip.watchmen.api.guardian.Guardian;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuardianRegistry implements Registry<Guardian> {

    private Map<String,Guardian> guardians;

    public GuardianRegistry() {
        this.guardians = new HashMap<String, Guardian>();
    }

    @Override
    public List<Guardian> getAll() {
        // This local shadows the field; this.guardians names the map.
        List<Guardian> guardians = new ArrayList<>(this.guardians.values());
        return guardians;
    }
}
