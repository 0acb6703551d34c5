/*
 * Maps each service class to its registered providers, which GetItServiceLoader reads.
 */
package mivevan.android.getit.internal;

import mivevan.android.getit.ServiceProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceRegistry {
    private final static Map<Class<?>, List<? extends ServiceProvider<?>>> providersByService = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> List<ServiceProvider<T>> getProviders(Class<T> service) {
        List<? extends ServiceProvider<?>> list = providersByService.get(service);
        // A missing entry and an empty one both give an empty list, which makes GetItServiceLoader
        // fall back to the system ServiceLoader.
        if(list == null || list.size() == 0){
            return Collections.emptyList();
        }else{
            return (List<ServiceProvider<T>>)list;
        }
    }

}
