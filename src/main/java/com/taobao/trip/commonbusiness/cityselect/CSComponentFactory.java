/*
 * Keeps a two-level registry of the classes that render city select rows, keyed first by biz type
 * and then by component type. The common set is filled in when the class loads. Callers may add or
 * replace classes per biz type at any time. createCSComponent resolves a class through
 * getCSComponent, which tries the biz type and then the common map, and creates a new object by
 * reflection on every call.
 */
package com.taobao.trip.commonbusiness.cityselect;

import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.modules.bus.component.CSBusListMoreComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSAlphabetIndexComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSDefSuggestComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSEmptyComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSGridComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSHistoryComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSLocationComponent;
import com.taobao.trip.commonbusiness.cityselect.ui.component.CSTitleComponent;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps (bizType, component type) to the component class that renders it. A biz type's own
 * registration wins; otherwise the common one below is used.
 */
public class CSComponentFactory {
    private static final String COMMON_BIZ_TYPE = "common";
    /**
     * Outside the static block, all reads and writes go through the two synchronized methods.
     */
    private static final Map<String, Map<String, Class<? extends CSBaseComponent>>> sComponents = new HashMap<>();

    static {
        registerCSComponent(COMMON_BIZ_TYPE, "location", CSLocationComponent.class);
        registerCSComponent(COMMON_BIZ_TYPE, "history", CSHistoryComponent.class);
        // Two type names, hotCity and grid, resolve to the same grid component.
        registerCSComponent(COMMON_BIZ_TYPE, "hotCity", CSGridComponent.class);
        registerCSComponent(COMMON_BIZ_TYPE, "grid", CSGridComponent.class);
        registerCSComponent(COMMON_BIZ_TYPE, "cityIndex", CSTitleComponent.class);
        registerCSComponent(COMMON_BIZ_TYPE, "alphabetIndex", CSAlphabetIndexComponent.class);
        registerCSComponent(COMMON_BIZ_TYPE, "suggest", CSDefSuggestComponent.class);
        registerCSComponent(COMMON_BIZ_TYPE, "listMoreTag", CSBusListMoreComponent.class);
        registerCSComponent(COMMON_BIZ_TYPE, "empty", CSEmptyComponent.class);
    }

    public static synchronized void registerCSComponent(String bizType, String type, Class<? extends CSBaseComponent> componentClass) {
        Map<String, Class<? extends CSBaseComponent>> map = sComponents.get(bizType);
        if (map == null) {
            map = new HashMap<>();
            sComponents.put(bizType, map);
        }
        // Registering the same biz type and type again replaces the earlier class.
        map.put(type, componentClass);
    }

    public static synchronized Class<? extends CSBaseComponent> getCSComponent(String bizType, String type) {
        Map<String, Class<? extends CSBaseComponent>> map = sComponents.get(bizType);
        Class<? extends CSBaseComponent> componentClass = map == null ? null : map.get(type);
        // A null or unknown biz type, or a type it does not override, falls back to the common
        // map; a type unknown there too gives null.
        if (componentClass == null) {
            componentClass = sComponents.get(COMMON_BIZ_TYPE).get(type);
        }
        return componentClass;
    }

    /**
     * Returns null when nothing is registered for the type or the class cannot be instantiated.
     */
    public static CSBaseComponent createCSComponent(String bizType, String type) {
        Class<? extends CSBaseComponent> componentClass = getCSComponent(bizType, type);
        if (componentClass == null) {
            return null;
        }
        try {
            // newInstance needs an accessible no-argument constructor; any failure is logged under
            // the CitySelect tag and turned into null.
            return componentClass.newInstance();
        } catch (Exception e) {
            UniApi.getLogger().w("CitySelect", e);
            return null;
        }
    }
}
