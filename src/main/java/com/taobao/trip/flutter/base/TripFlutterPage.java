package com.taobao.trip.flutter.base;

import mivevan.android.jsbridge.SimpleJsBridge;
import mivevan.android.router.ZenvelixPage;

/**
 * A page hosted in Flutter that exposes its JS bridge, a unique page id and lifecycle callback
 * registration.
 */
public interface TripFlutterPage extends ZenvelixPage {

    /**
     * 获取 flutter jsbridge 对象
     *
     * @return jsbridge 对象
     */
    SimpleJsBridge getJsBridge();

    /**
     * 获取唯一页面标识
     *
     * @return 返回唯一标识
     */
    String getUniqueId();

    /**
     * 生命周期回调
     *
     * @param callbacks 回调
     */
    void registerFlutterPageLifecycleCallbacks(TripFlutterPageLifecycleCallbacks callbacks);

}
