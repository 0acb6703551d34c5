// Replacement for the config center client: reads values and namespaces from ConfigCenter (the
// app's files/orange_config.json) and registers listeners there. instanceNew, when set, takes the
// place of the default instance; the named methods go through the short ones so a subclass set there
// sees every call.
package com.taobao.orange;

import android.content.Context;

import com.taobao.orange.util.OLog;

import java.util.Map;

public class OrangeConfig {

    private static final OrangeConfig DEFAULT = new OrangeConfig();

    /** Replacement instance; null for the default one. */
    public static OrangeConfig instanceNew;

    public OrangeConfig() {
    }

    public static OrangeConfig a() {
        OrangeConfig replaced = instanceNew;
        return replaced != null ? replaced : DEFAULT;
    }

    public static OrangeConfig e() {
        return a();
    }

    public static OrangeConfig getInstance() {
        return a();
    }

    /** Starts the config center: reads the settings file and calls the listeners registered so far. */
    public void a(Context context, OConfig config) {
        OLog.d("init " + config);
        ConfigCenter.a().start(context);
    }

    public String a(String namespace, String key, String defaultValue) {
        return ConfigCenter.a().i(namespace, key, defaultValue);
    }

    /** One value; null when missing. */
    public String a(String namespace, String key) {
        return ConfigCenter.a().i(namespace, key, null);
    }

    /** A copy of a namespace's values; null when it does not exist. */
    public Map<String, String> a(String namespace) {
        return ConfigCenter.a().a(namespace);
    }

    public void a(String[] namespaces, OrangeConfigListener listener) {
        ConfigCenter.a().register(namespaces, listener);
    }

    public void a(String[] namespaces, OrangeConfigListenerV1 listener) {
        ConfigCenter.a().register(namespaces, listener);
    }

    /** Registers a listener; the flag (only the app's own updates) makes no difference here. */
    public void a(String[] namespaces, OConfigListener listener, boolean isForceQuery) {
        ConfigCenter.a().register(namespaces, listener);
    }

    public void a(String[] namespaces, OConfigListener listener) {
        ConfigCenter.a().register(namespaces, listener);
    }

    /** Removes every listener of these namespaces. */
    public void a(String[] namespaces) {
        ConfigCenter.a().unregister(namespaces);
    }

    /** Reads the settings file again for one namespace and calls its listeners if it changed. */
    public void b(String namespace) {
        ConfigCenter.a().reload(namespace, false);
    }

    /** App came to the foreground: reads the settings file again and calls the listeners of changed namespaces. */
    public void b() {
        ConfigCenter.a().reload(null, false);
    }

    /** App went to the background: nothing to do. */
    public void c() {
    }

    public String b(String namespace, String key, String defaultValue) {
        return a(namespace, key, defaultValue);
    }

    public Map<String, String> c(String namespace) {
        return a(namespace);
    }

    /** The namespace's text config (its "content" value). */
    public String d(String namespace, String defaultValue) {
        return ConfigCenter.a().custom(namespace, defaultValue);
    }

    public void h(String[] namespaces, OConfigListener listener, boolean isForceQuery) {
        a(namespaces, listener, isForceQuery);
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        return a(namespace, key, defaultValue);
    }

    public Map<String, String> getConfigs(String namespace) {
        return a(namespace);
    }

    public String getCustomConfig(String namespace, String defaultValue) {
        return d(namespace, defaultValue);
    }

    public void registerListener(String[] namespaces, OrangeConfigListenerV1 listener) {
        a(namespaces, listener);
    }

    public void registerListener(String[] namespaces, OConfigListener listener, boolean isForceQuery) {
        a(namespaces, listener, isForceQuery);
    }

    public void unregisterListener(String[] namespaces) {
        a(namespaces);
    }
}
