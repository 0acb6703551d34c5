/*
 * Registry from bridge method names to plugin classes and security levels, built once by loading
 * every JsApiPlugin service and reading its JsApiMetaData annotation. Instances are not kept here:
 * get() creates a new object by reflection on each call, and JsBridgeImpl caches them by class
 * name. After construction the map is only read.
 */
package mivevan.android.jsbridge;

import android.os.Looper;

import mivevan.android.getit.internal.GetItServiceLoader;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 维护JsPlugin池
 */
public class PluginManager {
    /**
     * Created on the first getInstance() call, which also runs the full plugin scan.
     */
    static private PluginManager instance;
    private final Map<String, Info> infos;

    private PluginManager() {
        infos = new ConcurrentHashMap<>();
        long t = System.currentTimeMillis();
        // Uses the main thread's context class loader. Iterating instantiates each service once
        // only to learn its class, and those instances are not kept.
        Iterator iterator = GetItServiceLoader.loadWithClassLoader(JsApiPlugin.class, Looper.getMainLooper().getThread().getContextClassLoader()).iterator();
        while (iterator.hasNext()) {
            try {
                Class<? extends JsApiPlugin> taskClazz = ((JsApiPlugin) iterator.next()).getClass();
                JsApiMetaData metaData = taskClazz.getAnnotation(JsApiMetaData.class);
                if (metaData != null) {
                    // One class may list several method names. For a duplicate name the first
                    // registration stays and later ones are logged and skipped, so the winner
                    // depends on the loader's iteration order.
                    for (String name : metaData.method()) {
                        if (infos.containsKey(name)) {
                            JsBridgeLogger.e("registerPlugin", "插件名不允许重复：%s, %s", name, taskClazz.getName());
                        } else {
                            JsBridgeLogger.d("registerPlugin", String.format("name: %s, class: %s，level: %d", name, taskClazz.getName(), metaData.securityLevel()));
                            infos.put(name, new Info(taskClazz.getName(), metaData.securityLevel()));
                        }
                    }
                } else {
                    JsBridgeLogger.d("registerPlugin", "JsApiPlugin没有实现JsApiMetaData注解: " + taskClazz.getName());
                }
            } catch (Error error) {
                JsBridgeLogger.d("registerPlugin", error.getMessage(), error);
            }
        }
        JsBridgeLogger.d("registerPlugin", "initTime: " + (System.currentTimeMillis() - t));
    }

    static public PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /**
     * Returns null for an unregistered method, for a class that is not a JsApiPlugin, or when
     * reflection throws, for example because the class has no accessible no-argument constructor.
     */
    public JsApiPlugin get(String method) {
        JsApiPlugin taskObj = null;

        try {
            Info info = infos.get(method);
            if (info != null) {
                Class clazz = Class.forName(info.mClassName);
                if (JsApiPlugin.class.isAssignableFrom(clazz)) {
                    taskObj = (JsApiPlugin) clazz.newInstance();
                } else {
                    JsBridgeLogger.e("getPlugin", "桥:" + method + " 实例化失败");
                }
            } else {
                JsBridgeLogger.e("getPlugin", "桥:" + method + " 没有注册");
            }
        } catch (Exception e) {
            JsBridgeLogger.e("getPlugin", method, e);
        }

        return taskObj;
    }

    public String getPluginClassName(String method) {
        Info info = infos.get(method);
        if(info != null){
            return info.mClassName;
        }
        return null;
    }

    public Info getPluginInfo(String key) {
        return infos.get(key);
    }

    /**
     * Returns -1 for a key with no registration.
     */
    public int getPluginSecurityLevel(String key) {
        Info info = infos.get(key);
        if (info != null) {
            return info.mSecurityLevel;
        }
        return -1;
    }

    /**
     * Class name and security level taken from a plugin's annotation, stored under each method
     * name it declares.
     */
    public static class Info {
        String mClassName;
        int mSecurityLevel;

        Info(String className, int level) {
            mClassName = className;
            mSecurityLevel = level;
        }
    }
}
