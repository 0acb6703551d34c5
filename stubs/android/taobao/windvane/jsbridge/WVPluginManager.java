// Replacement for WindVane's plugin registry: maps a JS object name to a WVApiPlugin class. A name with no registration is asked of the IJsBridgeService services the app's manifest declares.
package android.taobao.windvane.jsbridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    private static final String TAG = "WVPluginManager";

    private static final Map<String, Class<? extends WVApiPlugin>> PLUGINS = new ConcurrentHashMap<>();
    private static volatile List<IJsBridgeService> sBridgeServices;

    private WVPluginManager() {
    }

    /** Registers, replacing any plugin already under the name. */
    public static void registerPlugin(String name, Class<? extends WVApiPlugin> pluginClass) {
        registerPlugin(name, pluginClass, true);
    }

    /**
     * Registers a plugin class; with replace false an existing registration under the name is kept.
     */
    public static void registerPlugin(String name, Class<? extends WVApiPlugin> pluginClass, boolean replace) {
        if (name == null || pluginClass == null) {
            return;
        }
        if (replace) {
            PLUGINS.put(name, pluginClass);
        } else {
            PLUGINS.putIfAbsent(name, pluginClass);
        }
    }

    /** Makes a new plugin for a web view, or null when no class is known for the name. */
    static WVApiPlugin createPlugin(String name, IWVWebView webView) {
        Class<? extends WVApiPlugin> pluginClass = PLUGINS.get(name);
        Context context = webView.getContext();
        if (pluginClass == null) {
            pluginClass = findInBridgeServices(name, context);
        }
        if (pluginClass == null) {
            return null;
        }
        try {
            WVApiPlugin plugin = pluginClass.getDeclaredConstructor().newInstance();
            plugin.mContext = context;
            plugin.mWebView = webView;
            return plugin;
        } catch (Exception e) {
            TaoLog.e(TAG, "cannot create plugin " + name + ": " + pluginClass.getName(), e);
            return null;
        }
    }

    private static Class<? extends WVApiPlugin> findInBridgeServices(String name, Context context) {
        for (IJsBridgeService service : bridgeServices(context)) {
            try {
                Class<? extends WVApiPlugin> pluginClass = service.getBridgeClass(name);
                if (pluginClass != null) {
                    return pluginClass;
                }
            } catch (Throwable t) {
                TaoLog.e(TAG, "bridge service failed for " + name, t);
            }
        }
        return null;
    }

    private static List<IJsBridgeService> bridgeServices(Context context) {
        List<IJsBridgeService> services = sBridgeServices;
        if (services != null) {
            return services;
        }
        services = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo serviceInfo : info.services) {
                    try {
                        Class<?> serviceClass = Class.forName(serviceInfo.name, false, context.getClassLoader());
                        if (IJsBridgeService.class.isAssignableFrom(serviceClass)) {
                            services.add((IJsBridgeService) serviceClass.getDeclaredConstructor().newInstance());
                        }
                    } catch (Throwable t) {
                        // a declared service whose class is absent or cannot be made is not a provider
                    }
                }
            }
        } catch (Exception e) {
            TaoLog.e(TAG, "cannot list services", e);
        }
        sBridgeServices = services;
        return services;
    }
}
