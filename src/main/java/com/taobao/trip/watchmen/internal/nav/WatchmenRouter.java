/*
 * Passes every navigation intent through the registered redirectors. Each WatchmenRedirector may
 * change the intent in place, in the order its RouterRegistry returns them. hook returns true in
 * every case, including when no redirectors are registered.
 */
package com.taobao.trip.watchmen.internal.nav;

import android.content.Context;
import android.content.Intent;

import com.taobao.android.nav.Nav;
import com.taobao.trip.watchmen.internal.registry.Registry;
import com.taobao.trip.watchmen.internal.registry.RouterRegistry;

import java.util.List;

public class WatchmenRouter implements Nav.NavHooker,Registry<WatchmenRedirector> {

    /**
     * Created in the constructor and never reassigned, so getAll and hook always read the same
     * RouterRegistry.
     */
    private Registry<WatchmenRedirector> registry;
    public WatchmenRouter(){
        this.registry = new RouterRegistry();
    }

    @Override
    public List<WatchmenRedirector> getAll() {
        return registry.getAll();
    }

    @Override
    public boolean hook(Context context, Intent intent) {
        // getAll returns a fresh copy, so redirectors added or removed while this loop runs do not
        // affect the current intent.
        List<WatchmenRedirector> redirectors = this.registry.getAll();
        if (redirectors == null || redirectors.size() == 0){
            return true;
        }
        for (WatchmenRedirector redirector:redirectors){
            redirector.redirect(intent);
        }
        return true;
    }
}
