// Replacement for the config center's store: reads configs from the JSON settings file
// files/orange_config.json of the app ({"namespace": {"key": "value", ...}, ...}), its local cache,
// from the first lookup on (before start it finds the running application), and calls the
// registered listeners of a namespace when it exists (at registration, at start, and when a reload
// finds it changed). A namespace's text ("custom") config is its "content" value.
package com.taobao.orange;

import android.content.Context;

import com.taobao.orange.util.OLog;

import org.chromium.base.ContextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigCenter {

    static final String FILE_NAME = "orange_config.json";
    static final String CUSTOM_KEY = "content";

    private static final ConfigCenter INSTANCE = new ConfigCenter();

    private static final class Registration {
        final String namespace;
        final Object listener;

        Registration(String namespace, Object listener) {
            this.namespace = namespace;
            this.listener = listener;
        }
    }

    private volatile Context context;
    private volatile Map<String, Map<String, String>> configs = Collections.emptyMap();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    private ConfigCenter() {
    }

    public static ConfigCenter a() {
        return INSTANCE;
    }

    public static ConfigCenter o() {
        return INSTANCE;
    }

    /** One value; the default when the namespace or key is missing. */
    public String i(String namespace, String key, String defaultValue) {
        Map<String, String> values = namespace == null ? null : configs().get(namespace);
        String value = values == null || key == null ? null : values.get(key);
        return value == null ? defaultValue : value;
    }

    /** A copy of a namespace's values; null when the namespace does not exist. */
    public Map<String, String> a(String namespace) {
        Map<String, String> values = namespace == null ? null : configs().get(namespace);
        return values == null ? null : new HashMap<>(values);
    }

    /** All namespaces with their values. */
    public JSONObject e() {
        JSONObject all = new JSONObject();
        for (Map.Entry<String, Map<String, String>> entry : configs().entrySet()) {
            try {
                all.put(entry.getKey(), new JSONObject(entry.getValue()));
            } catch (JSONException ignored) {
            }
        }
        return all;
    }

    /** All namespaces with their values, as e(). */
    public JSONObject n() {
        return e();
    }

    /** The configs; before start, the settings file is read at the first lookup. */
    private Map<String, Map<String, String>> configs() {
        if (context == null && (context = ContextUtils.getApplicationContext()) != null) {
            configs = read();
        }
        return configs;
    }

    String custom(String namespace, String defaultValue) {
        return i(namespace, CUSTOM_KEY, defaultValue);
    }

    /** Starts the store: reads the settings file and tells the listeners registered so far. */
    void start(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }
        reload(null, true);
    }

    /**
     * Reads the settings file again and tells the listeners of every namespace (or only the given
     * one) that is new or changed, or of every existing one when notifyAll is set.
     */
    void reload(String onlyNamespace, boolean notifyAll) {
        Map<String, Map<String, String>> old = configs;
        Map<String, Map<String, String>> fresh = read();
        configs = fresh;
        for (Map.Entry<String, Map<String, String>> entry : fresh.entrySet()) {
            String namespace = entry.getKey();
            if (onlyNamespace != null && !onlyNamespace.equals(namespace)) {
                continue;
            }
            if (notifyAll || !entry.getValue().equals(old.get(namespace))) {
                for (Registration registration : registrations) {
                    if (namespace.equals(registration.namespace)) {
                        notify(registration.listener, namespace, notifyAll);
                    }
                }
            }
        }
    }

    void register(String[] namespaces, Object listener) {
        if (namespaces == null || listener == null) {
            return;
        }
        for (String namespace : namespaces) {
            if (namespace == null) {
                continue;
            }
            registrations.add(new Registration(namespace, listener));
            if (configs().containsKey(namespace)) {
                notify(listener, namespace, true);
            }
        }
    }

    void unregister(String[] namespaces) {
        if (namespaces == null) {
            return;
        }
        for (String namespace : namespaces) {
            for (Registration registration : registrations) {
                if (registration.namespace.equals(namespace)) {
                    registrations.remove(registration);
                }
            }
        }
    }

    private void notify(Object listener, String namespace, boolean fromCache) {
        try {
            if (listener instanceof OConfigListener) {
                Map<String, String> info = new HashMap<>();
                info.put("fromCache", String.valueOf(fromCache));
                Map<String, String> values = configs.get(namespace);
                info.put("configVersion", values == null ? "0" : String.valueOf(values.hashCode() & 0x7fffffff));
                ((OConfigListener) listener).onConfigUpdate(namespace, info);
            } else if (listener instanceof OrangeConfigListenerV1) {
                ((OrangeConfigListenerV1) listener).onConfigUpdate(namespace, fromCache);
            } else if (listener instanceof OrangeConfigListener) {
                ((OrangeConfigListener) listener).onConfigUpdate(namespace);
            }
        } catch (RuntimeException e) {
            OLog.e("listener of " + namespace + " failed", e);
        }
    }

    private Map<String, Map<String, String>> read() {
        Context ctx = context;
        if (ctx == null) {
            return Collections.emptyMap();
        }
        File file = new File(ctx.getFilesDir(), FILE_NAME);
        if (!file.isFile()) {
            OLog.d("no settings file " + file);
            return Collections.emptyMap();
        }
        Map<String, Map<String, String>> result = new LinkedHashMap<>();
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            JSONObject root = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            for (Iterator<String> names = root.keys(); names.hasNext(); ) {
                String namespace = names.next();
                JSONObject values = root.optJSONObject(namespace);
                if (values == null) {
                    continue;
                }
                Map<String, String> map = new LinkedHashMap<>();
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = values.opt(key);
                    if (value != null && value != JSONObject.NULL) {
                        map.put(key, String.valueOf(value));
                    }
                }
                result.put(namespace, map);
            }
            OLog.d("read " + result.size() + " namespaces from " + file);
        } catch (IOException | JSONException e) {
            OLog.e("cannot read " + file, e);
        }
        return result;
    }
}
