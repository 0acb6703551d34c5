/*
 * Holds the process-wide plugin registry and the WebSocket server, and routes plugin events out
 * through that server. AtomSocket looks up a registered plugin by domain when a client calls that
 * domain. dispatch sends a plugin's events to each connection subscribed to the plugin's domain.
 * init must run before any dispatch, because dispatch uses the socket that init creates.
 */
package com.taobao.trip.atom.engine;

import android.app.Application;

import com.taobao.trip.atom.engine.bean.AtomMessage;
import com.taobao.trip.atom.engine.net.AtomSocket;
import com.taobao.trip.atom.engine.plugins.AtomCorePlugin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AtomEngine {

    /**
     * Keyed by domain, in insertion order; registering a domain again replaces its plugin in the
     * same position.
     */
    public Map<String, AtomPlugin> plugins = new LinkedHashMap<String, AtomPlugin>();

    public static AtomEngine instance = new AtomEngine();

    public static AtomEngine getInstance() {
        return instance;
    }

    public AtomCorePlugin corePlugin = new AtomCorePlugin("AtomCore");

    public Application application;

    public AtomSocket socket;

    public AtomEngine() {
        plugins.put(corePlugin.getDomain(), corePlugin);
    }

    public void init(Application application) {
        this.application = application;
        // A second init stops the running server, ignoring any failure, and then starts the same
        // instance again.
        if (socket == null) {
            socket = new AtomSocket();
        } else {
            try {
                socket.stop();
            } catch (Throwable e) {

            }
        }
        socket.start();
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Returns how many connections the request was written to. It is 0 for a null plugin, or when
     * no connection has enabled the plugin's domain.
     */
    public final int dispatch(AtomPlugin plugin, String method, Object params) {
        int size = 0;
        if (plugin != null) {
            AtomMessage.Request request = new AtomMessage.Request(plugin.getDomain(), method, params);
            size += socket.sendRequest(request);
        }
        return size;
    }

    public void register(AtomPlugin plugin) throws Exception {
        if (plugin != null) {
            // The check ignores case, so "atomcore" or "ATOMCORE" is refused as well.
            if ("ATOMCore".equalsIgnoreCase(plugin.getDomain())) {
                throw new Exception("you can not register this domain");
            }
            plugins.put(plugin.domain, plugin);
        }
    }

    public AtomPlugin getPlugin(String domain) {
        // Returns null for an unknown domain.
        if (plugins.containsKey(domain)) {
            return plugins.get(domain);
        }
        return null;
    }

    public List<AtomPlugin> getPlugins() {
        List<AtomPlugin> list = new ArrayList<AtomPlugin>();
        // Null plugins are left out, so the list may be shorter than the map.
        if (null != plugins) {
            for (AtomPlugin plugin : plugins.values()) {
                if (plugin != null) {
                    list.add(plugin);
                }
            }
        }
        return list;
    }
}
