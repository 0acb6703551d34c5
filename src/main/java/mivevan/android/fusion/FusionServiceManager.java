/*
 * Looks up a service object by bundle name: first in the services map, then in the id-to-(vendor,
 * class name) table from FusionServiceMetaData. A matching class is created by reflection, given
 * the context and stored for later calls. Holder builds one manager with StaticContext's context.
 * registerService adds a service from a given class only when getService finds none for that id,
 * so a meta-data entry for an id takes precedence over a registered class.
 */
package mivevan.android.fusion;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.Map;

import app.bridge.MapFactory;
import app.bridge.StringJoinUtil;

public class FusionServiceManager {

    /**
     * Loaded services keyed by bundle or service id, filled by getService and by registerService.
     */
    private final Map<String, FusionService> services = MapFactory.newMap();

    private final Context context;

    private FusionServiceManager(Context context) {
        this.context = context;
    }

    static class Holder {
        /**
         * Building the manager is deferred until Holder.instance is first read, because Java
         * initializes the nested class only then.
         */
        static FusionServiceManager instance = new FusionServiceManager(StaticContext.getContext());
    }

    public FusionService getService(String bundleName) {
        if (services != null) {
            //是否已经加载进services中
            if (services.containsKey(bundleName)) {
                // A name already loaded comes back without reading the meta-data again.
                return services.get(bundleName);
            }
            //下面是首次该container没有的时候，初始化一个FusionService
            Map<String, Pair<String, String>> serviceMetaData = FusionServiceMetaData
                    .getServiceMetaData();
            if (serviceMetaData != null && serviceMetaData.size() > 0) {
                // Linear scan of the meta-data table; only the entry whose key equals bundleName
                // (TextUtils.equals also accepts two nulls) is loaded.
                for (Map.Entry<String, Pair<String, String>> entry : serviceMetaData.entrySet()) {
                    String key = entry.getKey();
                    if (TextUtils.equals(key, bundleName)) {
                        Pair<String, String> value = entry.getValue();
                        String vendor = value.first;
                        String name = value.second;
                        try {
                            Object instance;
                            try {
                                // The class needs a public no-argument constructor; any load or
                                // construction failure is logged and leaves instance null.
                                instance = Class.forName(name).newInstance();
                            } catch (Throwable e) {
                                Log.w("StackTrace", e);
                                instance = null;
                            }
                            // A null instance makes init throw, and a wrong type makes the cast
                            // throw; both land in the outer catch, which logs the key and class
                            // name, stores nothing, and lets a later call try again.
                            FusionService service = (FusionService) instance;
                            service.init(context);
                            // Only a service whose init returned is cached.
                            services.put(key, service);
                            return service;
                        } catch (Throwable throwable) {
                            String msg = StringJoinUtil.concatFour(
                                    "load fusionservice:",
                                    key,
                                    " failed, ",
                                    name
                            );
                            UniApi.getLogger().e("FusionServiceManager", msg, throwable);
                        }
                    }
                }
            }
        }
        // Null when no meta-data entry matches or when loading failed.
        return null;
    }

    @Deprecated
    public void registerService(String serviceId,
                                Class<? extends FusionService> serviceClass) {
        // This check may itself load a service from meta-data, and then the given class is not
        // used.
        if (getService(serviceId) != null) {
            return;
        }

        try {
            FusionService service = serviceClass.newInstance();
            service.init(context);
            services.put(serviceId, service);
        } catch (Exception e) {
            // On failure nothing is stored, so the id stays free for a later call.
            UniApi.getLogger().e("FusionServiceManager", e.getMessage(), e);
        }
    }
}
