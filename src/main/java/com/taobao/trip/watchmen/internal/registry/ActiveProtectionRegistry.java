/*
 * Registry of PersistentProtection entries whose getAll hands out a copy of the internal list. It
 * also holds a WatchmenSerializer, kept under its fastjson AfterFilter type.
 */
package com.taobao.trip.watchmen.internal.registry;

import com.alibaba.fastjson.serializer.AfterFilter;
import com.taobao.trip.watchmen.api.protection.PersistentProtection;
import com.taobao.trip.watchmen.internal.persistent.WatchmenSerializer;

import java.util.ArrayList;
import java.util.List;

public class ActiveProtectionRegistry implements Registry<PersistentProtection> {

    private List<PersistentProtection> protections;
    private AfterFilter serializer;

    public ActiveProtectionRegistry(){
        protections = new ArrayList<PersistentProtection>();
        serializer = new WatchmenSerializer();
    }

    @Override
    public List<PersistentProtection> getAll() {
        // A new list on each call, so callers cannot change the registry's own list through it.
        return new ArrayList<>(protections);
    }

}
