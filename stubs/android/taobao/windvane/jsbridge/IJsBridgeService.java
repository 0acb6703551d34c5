// Replacement for WindVane's plugin provider: a service declared in the manifest that names the plugin class for a JS object the container has no registration for.
package android.taobao.windvane.jsbridge;

public interface IJsBridgeService {
    Class<? extends WVApiPlugin> getBridgeClass(String name);
}
