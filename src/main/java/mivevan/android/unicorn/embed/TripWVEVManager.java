/*
 * Creates embedded views by type and keeps track of the ones it creates. createEmbedView looks up
 * the class name and optional class loader for a type in viewInfos, then loads, instantiates and
 * initialises that class. Only an instance whose init returns true is recorded in viewsByContext,
 * under its web view's Context and its bridge id. Each failure is logged and returns null.
 */
package mivevan.android.unicorn.embed;

import android.content.Context;

import com.uc.webview.export.extension.EmbedViewConfig;

import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.IWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 嵌入式组件管理类
 */
public class TripWVEVManager {

    private static final Map<String, WVEmbedViewInfo> viewInfos = new ConcurrentHashMap<>();
    /**
     * Maps each Context to its views keyed by bridgeId, so a second view with the same bridgeId in
     * the same context replaces the first.
     */
    private static final Map<Context, Map<String, TripBaseEmbedView>> viewsByContext = new ConcurrentHashMap<>();

    /**
     * 根据类型获取对应组件的类名以及类加载器
     * @param type 类型
     * @return 组件信息
     */
    public static WVEmbedViewInfo getViewInfo(String type) {
        return viewInfos.get(type);
    }

    /**
     * 从已注册的embed view中实例化一个对象
     * @param bridgeId 调用端指定的identifier，可以用来作为当前embed view的唯一标识
     * @param type    调用端指定的embed view标记，用于校验
     * @param webView  webview对象，绑定关系
     * @param config  调用端传入的额外参数
     * @return  组件实例
     */
    public static TripBaseEmbedView createEmbedView(String bridgeId, String type, IWebView webView, EmbedViewConfig config) {
        WVEmbedViewInfo embedViewInfo = getViewInfo(type);
        if (embedViewInfo == null) {
            UniApi.getLogger().e("WVEVManager", "no register view with type:[" + type + "]");
            return null;
        }
        try {
            ClassLoader classLoader = embedViewInfo.getClassLoader();
            Class cls;
            // With no loader given, Class.forName resolves the name through the loader of this
            // class.
            if (classLoader == null) {
                cls = Class.forName(embedViewInfo.getClassName());
            } else {
                cls = classLoader.loadClass(embedViewInfo.getClassName());
            }
            // Checking assignability first keeps the cast below from throwing ClassCastException.
            if (cls == null || !TripBaseEmbedView.class.isAssignableFrom(cls)) {
                UniApi.getLogger().e("WVEVManager", "no class found");
                return null;
            }
            // newInstance needs an accessible no-argument constructor; if it fails, the catch
            // below returns null.
            TripBaseEmbedView instance = (TripBaseEmbedView) cls.newInstance();
            // A false result is logged as a type mismatch, and the instance is dropped without
            // being registered.
            if (instance.init(bridgeId, type, webView, config)) {
                Context context = webView.getContext();
                Map<String, TripBaseEmbedView> viewInContext = viewsByContext.get(context);
                if (viewInContext == null) {
                    viewInContext = new HashMap<>();
                    viewsByContext.put(context, viewInContext);
                }
                viewInContext.put(bridgeId, instance);
                return instance;
            } else {
                UniApi.getLogger().e("WVEVManager", "type check error, required type:[" + instance.getViewType() + "], real type:[" + type + "]");
            }
        } catch (Exception e) {
            UniApi.getLogger().e("WVEVManager", "create embed view error, type:" + type + " | msg:" + e.getMessage());
        }
        return null;
    }

    /**
     * 类和类加载器单元
     */
    public static class WVEmbedViewInfo {
        private ClassLoader classLoader;
        private String className;

        public ClassLoader getClassLoader() {
            return classLoader;
        }

        public String getClassName() {
            return className;
        }
    }
}
