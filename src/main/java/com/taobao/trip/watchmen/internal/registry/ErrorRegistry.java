/*
 * Registry of ErrorState values kept in a map keyed by string. getAll returns a new list built
 * from the map's values, in HashMap iteration order rather than insertion order.
 */
package com.taobao.trip.watchmen.internal.registry;

import com.taobao.trip.watchmen.api.error.ErrorState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErrorRegistry implements Registry<ErrorState> {
    private Map<String, ErrorState> errorStates;

    public ErrorRegistry() {
        errorStates = new HashMap<String, ErrorState>();
    }

    @Override
    public List<ErrorState> getAll() {
        List<ErrorState> states = new ArrayList<>(errorStates.values());
        return states;
    }
}
