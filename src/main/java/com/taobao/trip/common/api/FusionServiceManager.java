/*
 * Keeps the registry of Fusion services keyed by service name and builds missing ones. Services
 * enter the map through putService or register, or through the deprecated register calls. They can
 * also be loaded lazily by getService, which looks the name up in the MetaData table of bundle and
 * class names and instantiates the class by reflection. Every service created here gets init with
 * the shared context before it is stored. One instance, built on first use of Holder with the
 * global context, is shared through getInstance.
 */
package com.taobao.trip.common.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.metadata.MetaData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusionServiceManager {
    /**
     * Wrapped with Collections.synchronizedMap so individual reads and writes from dispatch
     * threads are serialized.
     */
    private Map<String, FusionService> services = Collections.synchronizedMap(new HashMap<String, FusionService>());
    private Context context;

    private FusionServiceManager(Context context) {
        this.context = context;
    }

    public static class Holder {
        public static FusionServiceManager instance = new FusionServiceManager(StaticContext.context());
    }

    public static FusionServiceManager getInstance() {
        return Holder.instance;
    }

    /**
     * 初始化
     */
    public void init() {

    }

    /**
     * 通过服务名字获取APP的名字
     * @deprecated
     */
    @Deprecated
    public String getAppNameByServiceName(String serviceName) {
        // Takes the text before the first underscore when there is one: "trip_hotel" gives "trip",
        // "a_b_c" gives "a", and "hotel" stays "hotel". Null or empty input is returned as is.
        if (!TextUtils.isEmpty(serviceName)) {
            String[] tmps = serviceName.split("_");
            if (tmps.length > 1) {
                return tmps[0];
            } else {
                return serviceName;
            }
        }
        return serviceName;
    }

    public void putService(String key, FusionService service) {
        // Replaces any service already stored under the key.
        services.put(key, service);
    }

    @Deprecated
    public void registerBusinessService(String service, Class<? extends FusionService> fusionServiceClass) {
        // getService may itself load the service from metadata, in which case the given class is
        // not used.
        if (getService(service) == null) {
            createServiceFromClass(service, fusionServiceClass);
        }
    }

    @Deprecated
    public void registerBusinessService(String service, String fusionServiceClassName) {
        if (getService(service) == null) {
            // No actor list is passed, so this path never creates actors.
            createServiceWithActors(service, fusionServiceClassName, null);
        }
    }

    public FusionService register(String bundleName, String serviceKey) {
        // Always builds a new plain FusionService initialised with the bundle name and overwrites
        // any existing entry for serviceKey.
        FusionService fusionService = new FusionService();
        fusionService.init(context, bundleName);
        services.put(serviceKey, fusionService);
        return fusionService;
    }

    /**
     * 获取服务，未注册时按元数据中的配置加载
     */
    public FusionService getService(final String service) {
        if (services != null) {
            // containsKey is used rather than a null check, so a key stored with a null value
            // returns null without a metadata lookup.
            if (services.containsKey(service)) {
                return services.get(service);
            } else {
                // On a cache miss, scan the metadata entries for the exact name; the pair holds
                // the bundle name first and the class name second.
                Map<String, Pair<String, String>> allService = MetaData.allFusionService();
                if (allService != null && allService.size() > 0) {
                    for (Map.Entry<String, Pair<String, String>> entry : allService.entrySet()) {
                        String key = entry.getKey();
                        if (TextUtils.equals(key, service)) {
                            Pair<String, String> xClassInfo = entry.getValue();
                            String bundleName = xClassInfo.first;
                            String xClass = xClassInfo.second;
                            try {
                                FusionClassLoader fusionClassLoader = FusionClassLoader.getInstance(context);
                                // The bundle name is passed as dexPath, which the loader ignores.
                                // If instantiation fails, newInstance returns null, init throws,
                                // and the catch logs it.
                                FusionService businessService = (FusionService) fusionClassLoader.newInstance(bundleName, xClass);
                                businessService.init(context);
                                // Only a successfully initialised service is cached. After a
                                // failure nothing is stored, so the next lookup tries to load it
                                // again.
                                putService(key, businessService);
                                return businessService;
                            } catch (Throwable e) {
                                TLog.e("FusionServiceManager", "load fusionservice:" + key + " failed," + xClass, e);
                            }
                        }
                    }
                }
            }
        }
        // Reached for names with no stored service and no loadable metadata entry.
        return null;
    }

    /**
     * The actor string is a JSON array of objects with "name" and "class", for example
     * [{"name":"search","class":"x.SearchActor"}]. Each actor is created, initialised and attached
     * to the service under its name.
     */
    private FusionService createServiceWithActors(String service, String className, String actor) {
        FusionService businessService = null;

        try {
            FusionClassLoader fusionClassLoader = FusionClassLoader.getInstance(context);
            businessService = (FusionService) fusionClassLoader.newInstance(null, className);
            businessService.init(context);
            // The service is stored before actors are parsed, so it stays registered even if the
            // actor JSON is malformed.
            services.put(service, businessService);

            if (!TextUtils.isEmpty(actor)) {
                JSONArray actorsJsonArray = JSON.parseArray(actor);
                for (int i = 0; i < actorsJsonArray.size(); i++) {
                    JSONObject jsonObject = actorsJsonArray.getJSONObject(i);
                    String key = jsonObject.getString("name");
                    String actorClassName = jsonObject.getString("class");
                    try {
                        Object o = FusionClassLoader.getInstance(context).newInstance(null, actorClassName);
                        FusionActor actorObj = (FusionActor) o;
                        actorObj.init(context);
                        businessService.putActor(key, actorObj);
                    } catch (Exception e) {
                        TLog.e("FusionServiceManager", e.getMessage(), e);
                    }
                }
            }
        } catch (Exception e) {
            // A null from the class loader makes init throw; the method then returns null and
            // stores nothing.
            TLog.e("FusionServiceManager", e.getMessage(), e);
        }
        return businessService;
    }

    private FusionService createServiceFromClass(String key, Class<? extends FusionService> fusionServiceClass) {
        FusionService businessService = null;
        try {
            businessService = fusionServiceClass.newInstance();
            businessService.init(context);
            services.put(key, businessService);
        } catch (Exception e) {
            // If the constructor or init throws, nothing is stored. When only init failed, the
            // uninitialised instance is still returned.
            TLog.e("FusionServiceManager", e.getMessage(), e);
        }
        return businessService;
    }

}
