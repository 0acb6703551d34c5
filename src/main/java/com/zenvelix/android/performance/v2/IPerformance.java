/*
 * Declares the page performance kit's API for businesses: sending preload requests for a biz and
 * type, registering listeners for their results, reading, writing and clearing cached results, and
 * preview templates merged with cached data. Most calls come in pairs. The @Deprecated form names
 * an entry by a single target string, while the newer form takes biz, identifier, type and an
 * Option separately. IdleCheckerProxy implements it by delegating to PagePerformanceKit.
 */
package com.zenvelix.android.performance.v2;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvelix.android.performance.config.ConfigCenter;
import com.zenvelix.android.performance.render.IPreViewHelper;
import com.zenvelix.android.performance.v2.config.Option;
import com.zenvelix.android.performance.v2.net.RequestListener;

import java.util.HashMap;

/**
 * The page performance kit as the business sees it: preload requests, their cached results and
 * preview data.
 */
public interface IPerformance {

    @Deprecated
    Object getPreRenderData(Context context, String target, IPreViewHelper preViewHelper);

    Object getPreRenderDataWeb(String target, String id, String type);

    @Deprecated
    void setPreRenderData(Context context, Object msg);

    /**
     * Only id is required; bizCode, option and type may be null.
     */
    boolean hasValidCache(@Nullable String bizCode, @NonNull String id, @Nullable Option option, @Nullable String type);

    @Deprecated
    boolean hasValidCache(String target, Option option);

    HashMap<String, Object> getCacheData(String bizCode, String id, String type);

    HashMap<String, Object> getCacheData(String biz, String id, String type, Option option);

    @Deprecated
    boolean registerPreRequestCallback(String target, RequestListener listener);

    boolean registerPreRequestCallback(String biz, String target, String type, Option option, RequestListener listener);

    @Deprecated
    void unregisterPreRequestCallback(String target);

    void unregisterPreRequestCallback(String biz, String identifier, String type);

    void setCacheData(String target, String identifier, Option option, String type, Object data);

    void setCacheData(String biz, String identifier, Option option, String type, String extra, Object data);

    void cleanCacheData(String biz, String identifier, String type);

    @Deprecated
    void sendPreRequest(Bundle bundle, String bizCode);

    void sendPreRequest(Bundle bundle, String biz, String type, Option option);

    ConfigCenter getConfigCenter();

    @Deprecated
    boolean isTaskRunning(String target);

    /**
     * Only target is required; biz and type may be null.
     */
    boolean isTaskRunning(@NonNull String target, @Nullable String biz, @Nullable String type);

    boolean isPreReqEnable(String biz, boolean defaultSwitchValue);

    String getBizByUrl(String url);

    void onLowMemory();

    @Deprecated
    void updateTemplateInfo(Context context, IPreViewHelper preViewHelper, Object data);

    void updateTemplateInfo(Context context, String extra, IPreViewHelper preViewHelper, Object data);

    void updateTemplateInfoForWeb(String biz, String id, String type, Object saveData);
}
