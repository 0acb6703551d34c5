/*
 * Process-wide registry that maps service names to IBaseService instances. The holder class
 * creates the single instance on the first getInstance call. Its constructor registers the default
 * services, plus a Taobao location service when EnvironmentUtils.isInTaobao() is true.
 * registerService can later add or replace entries, and every lookup goes by each service's
 * getName value.
 */
package com.taobao.alimama.services;

import androidx.annotation.NonNull;

import com.taobao.alimama.services.impl.DefaultConfigService;
import com.taobao.alimama.services.impl.DefaultImageDownloadService;
import com.taobao.alimama.services.impl.DefaultLoginInfoService;
import com.taobao.alimama.services.impl.DefaultTimeService;
import com.taobao.alimama.services.impl.DefaultUrlNavService;
import com.taobao.alimama.services.impl.DefaultUserTrackService;
import com.taobao.alimama.services.impl.TaobaoLocationService;
import com.taobao.alimama.utils.EnvironmentUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局Service容器
 *
 */
public class BaseServices {

    private Map<String, IBaseService> services = new HashMap<>();

    // 单例构建
    public static BaseServices getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 构造器
    private BaseServices() {

        // 初始化基础Service
        IBaseService service = new DefaultConfigService();
        // Each service is keyed by its own getName, so a later service with the same name replaces
        // an earlier one.
        this.services.put(service.getName(), service);
        service = new DefaultImageDownloadService();
        this.services.put(service.getName(), service);
        service = new DefaultLoginInfoService();
        this.services.put(service.getName(), service);
        service = new DefaultUserTrackService();
        this.services.put(service.getName(), service);
        service = new DefaultTimeService();
        this.services.put(service.getName(), service);
        service = new DefaultUrlNavService();
        this.services.put(service.getName(), service);

        // 根据环境初始化对应Service
        if (EnvironmentUtils.isInTaobao()) {
            service = new TaobaoLocationService();
            this.services.put(service.getName(), service);
        }
    }

    public IBaseService getService(String name) {
        // Returns null for a name that was never registered.
        return services.get(name);
    }

    public ITimeService getTimeService() {
        // Looks up the service registered under the SERVICE_TIME enum name; if that service is not
        // an ITimeService, the cast throws ClassCastException.
        return (ITimeService) getService(IBaseService.Names.SERVICE_TIME.name());
    }

    /**
     * 注册Service
     */
    public void registerService(@NonNull IBaseService serviceBase) {
        this.services.put(serviceBase.getName(), serviceBase);
    }

    /**
     * 单例Holder
     */
    private static class InstanceHolder {
        public static BaseServices INSTANCE = new BaseServices();
    }


}
