/*
 * Holds the WatchmenRedirector list read by WatchmenRouter.hook. getAll returns a copy, so callers
 * iterate a snapshot and cannot change the registry through it.
 */
package com.taobao.trip.watchmen.internal.registry;

import com.taobao.trip.watchmen.internal.nav.WatchmenRedirector;

import java.util.ArrayList;
import java.util.List;

public class RouterRegistry implements Registry<WatchmenRedirector> {

    private List<WatchmenRedirector> redirectors;

    public RouterRegistry(){
        redirectors = new ArrayList<WatchmenRedirector>();
    }

    @Override
    public List<WatchmenRedirector> getAll() {
        return new ArrayList<>(redirectors);
    }
}
