/*
 * Fetches a navigation-bar theme over the network, caches it in shared preferences under
 * "theme_manager", and hands out per-page theme snapshots. The constructor starts a background
 * read of the cache. Both the cache and the network response end up in themeData, then pass
 * through checkIdChangeRunnable and applyDataRunnable, which derive themeBean, themeJson, themeId
 * and the whitelists and post notifyThemeUpdate to the main thread. getZenvelixTheme finds a page
 * URL from a fragment or activity intent, decides from the whitelists or force flags whether that
 * page gets the theme, and returns a ZenvelixTheme. dataLock guards themeData; the
 * applyDataRunnable monitor guards the derived fields while a snapshot is built; the static flags
 * are read live by every snapshot.
 */
package com.zenvelix.thememanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.request.SchemeInfo;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.Utils;
import mivevan.android.common.utils.CollectionUtils;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.location.LocationManager;
import mivevan.android.navbar.impl.thememanager.ThemeNet;
import mivevan.android.navbar.thememanager.ThemeData;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public final class ThemeManager {

    private static final String TAG = "ThemeManager";

    /**
     * Static master switch changed by setEnable; ZenvelixTheme.hasNetTheme reads it on every call,
     * so turning it off also hides themes already handed out.
     */
    private static boolean enabled = true;
    /**
     * Lazily created in getInstance under the class lock.
     */
    private static ThemeManager instance;
    /**
     * Starts true, so isOpenedTheme is true before any theme data arrives; applyDataRunnable
     * overwrites it from the first result's auto-enable flag.
     */
    private static boolean autoEnable = true;
    /**
     * Restored from the "is_open_manual_theme" preference in readFromCache and persisted by
     * setManuallyThemeAvailability; checkIdChangeRunnable resets it to false when the theme id
     * changes.
     */
    static boolean manuallyThemeAvailable = false;
    // 获取到了主题ID
    private static boolean hasThemeId = false;
    /**
     * Guards the one-time setup in the constructor.
     */
    private boolean initialized = false;
    /**
     * Raw theme data from the cache or the last response; only its first result is ever applied,
     * and every write to it happens under dataLock.
     */
    volatile ThemeData themeData = null;
    final Object dataLock = new Object();
    /**
     * Id of the applied result; checkIdChangeRunnable compares incoming data against it to detect
     * a new theme.
     */
    private String themeId;
    private ThemeData.ResultBean themeBean;
    /**
     * JSON copy of themeBean, used by hasThemeFromNet and by snapshots through getNavbarData and
     * getAppThemeConfig.
     */
    private JSONObject themeJson;

    /**
     * URL substrings that opt Weex and H5 pages into the theme; null when the navbar has no
     * whitelist.
     */
    private List<String> weexWhiteList = new ArrayList<>();
    private List<String> h5WhiteList = new ArrayList<>();

    /**
     * Plain list with no locking; notifyThemeUpdate iterates it, mostly on the main thread through
     * mainHandler.
     */
    private List<ThemeUpdateCallback> updateCallbacks;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    // 上一次网络请求的key，用于避免重复请求
    private String lastRequestKey;

    /**
     * Reached only through getInstance, so the cache read starts when the singleton is first
     * requested.
     */
    private ThemeManager() {
        synchronized (ThemeManager.this) {
            if (!initialized) {
                initialized = true;
                updateCallbacks = new ArrayList<>();
                readFromCache();
            }
        }
    }

    public synchronized static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Example: autoEnable false and manuallyThemeAvailable false gives false, which makes
     * getAppThemeConfig, getNavData and hasNetTheme return nothing for every snapshot.
     */
    public static boolean isOpenedTheme() {
        return autoEnable || manuallyThemeAvailable;
    }

    /**
     * The outer lock covers only scheduling; the preference read and parse run later on the global
     * executor.
     */
    private void readFromCache() {
        synchronized (ThemeManager.this) {
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences preferences = FSharedPreferences.getPreferences("theme_manager");
                    String cacheData = preferences.getString("data", null);
                    // clearTheme writes an empty string, so a cleared theme leaves nothing to
                    // parse here, yet the manual-theme flag below is still restored.
                    if (!TextUtils.isEmpty(cacheData)) {
                        UniApi.getLogger().v(TAG, "从缓存读取氛围");
                        synchronized (dataLock) {
                            try {
                                // A parse failure leaves themeData null, and checkIdChangeRunnable
                                // then schedules nothing.
                                themeData = JSON.parseObject(cacheData, ThemeData.class);
                            } catch (Exception e) {
                                UniApi.getLogger().w(TAG, "从缓存读取氛围失败");
                                themeData = null;
                            }
                        }
                        // Runs on this executor thread directly; it schedules applyDataRunnable,
                        // which fills the derived fields.
                        checkIdChangeRunnable.run();
                    }
                    manuallyThemeAvailable = preferences.getBoolean("is_open_manual_theme", false);
                }
            });
        }
    }

    /**
     * Deduplicates by key: a second call with key "a" right after one with "a" returns without a
     * request, while an empty key clears lastRequestKey so the next keyed call always goes out.
     * The key is stored before the result is known.
     */
    public void request(Double lng, Double lat, String cityCode, String key) {
        if (TextUtils.isEmpty(key)) {
            lastRequestKey = null;
            request(lng, lat, cityCode);
        } else {
            if (TextUtils.equals(lastRequestKey, key)) {
                // 已经发起过请求了，避免重复请求
                return;
            }
            lastRequestKey = key; // 保存上一次的key
            request(lng, lat, cityCode);
        }
    }

    // MTop请求主题
    public void request(Double lng, Double lat, String cityCode) {
        ThemeNet.Request request = new ThemeNet.Request();
        // Coordinates and city code are sent only with location permission and enabled location
        // services; otherwise the request carries just the app version.
        if (LocationManager.getInstance().checkLocationPermission() && LocationManager.getInstance().isLocationServiceEnabled()) {
            request.setLatitude(lat);
            request.setLongitude(lng);
            request.setCityCode(cityCode);
        }
        request.setVersion(Utils.GetAppVersion(StaticContext.getContext()));
        FusionMessage fusionMessage = new MTopNetTaskMessage<>(request, ThemeNet.Response.class);
        fusionMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage msg) {
                // Failure clears the fields and the cache, then notifies listeners on the
                // callback's thread rather than through mainHandler.
                clearTheme();
                ThemeManager.this.notifyThemeUpdate();
            }

            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
                UniApi.getLogger().d(TAG, "从服务端获取氛围");
                try {
                    ThemeNet.Response response = (ThemeNet.Response) msg.getResponseData();
                    // A non-null response replaces themeData, then two independent executor tasks
                    // run: the id check, which leads to applying, and the cache write; their order
                    // relative to each other is not fixed.
                    if (response != null) {
                        synchronized (dataLock) {
                            themeData = response.getData();
                        }
                        GlobalExecutorService.getInstance().execute(checkIdChangeRunnable);
                        GlobalExecutorService.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // An empty string is written when themeData is null or fails to
                                // serialize, so readFromCache later skips it.
                                String cache = "";
                                synchronized (dataLock) {
                                    if (themeData != null) {
                                        try {
                                            cache = JSON.toJSONString(themeData);
                                        } catch (Exception e) {
                                            UniApi.getLogger().w(TAG, e);
                                        }
                                    }
                                }
                                UniApi.getLogger().v(TAG, "缓存");
                                SharedPreferences.Editor editor = FSharedPreferences.getPreferences("theme_manager").edit();
                                editor.putString("data", cache);
                                editor.apply();
                            }
                        });
                    } else {
                        // A missing response body is handled like a failure.
                        clearTheme();
                        ThemeManager.this.notifyThemeUpdate();
                    }
                } catch (Exception e) {
                    // Exceptions are only logged, so the previously applied theme stays in place.
                    UniApi.getLogger().e(TAG, "从服务端获取氛围失败");
                }
            }
        });
        FusionBus.getInstance().dispatch(fusionMessage);
    }

    /**
     * Example: themeId "A" and new first result "B" counts as a change, so the manual theme is
     * switched off, the main thread clears the derived fields and notifies, then applyDataRunnable
     * runs. With themeId still null, as on first load, no change is reported and the data is
     * applied directly.
     */
    final Runnable checkIdChangeRunnable = new Runnable() {

        @Override
        public void run() {
            synchronized (dataLock) {
                boolean isIdChanged = false;
                if (themeData != null && CollectionUtils.isNotEmpty(themeData.getResult())) {
                    ThemeData.ResultBean resultBean = themeData.getResult().get(0);
                    String local = themeId;
                    String net = resultBean.getId();
                    // 当前Id有效，且与网络的id不同
                    isIdChanged = !TextUtils.isEmpty(local) && !TextUtils.equals(net, local);
                    if (isIdChanged) {
                        // Persists false through the executor; no notification is posted because
                        // the flag is being turned off.
                        setManuallyThemeAvailability(false);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                weexWhiteList = null;
                                h5WhiteList = null;
                                themeJson = null;
                                themeId = null;
                                hasThemeId = false;
                                notifyThemeUpdate();
                                // Scheduled after the reset so listeners first see the cleared
                                // theme and get a second notification once the new data is
                                // applied.
                                GlobalExecutorService.getInstance().execute(applyDataRunnable);
                            }
                        });
                    } else {
                        // 应用数据
                        GlobalExecutorService.getInstance().execute(applyDataRunnable);
                    }
                } else if (themeData != null) {
                    // Data with an empty or null result list still goes through applyDataRunnable,
                    // which then clears the theme; null data schedules nothing.
                    GlobalExecutorService.getInstance().execute(applyDataRunnable);
                }
            }
        }
    };

    /**
     * run is synchronized on this runnable, the same monitor getZenvelixTheme holds, so a snapshot
     * never sees the fields half rewritten. The fields are reset first, so any path that does not
     * find a first result ends with them null.
     */
    private final Runnable applyDataRunnable = new Runnable() {
        @Override
        public synchronized void run() {
            weexWhiteList = null;
            h5WhiteList = null;
            themeJson = null;
            themeBean = null;
            // 需要清除数据
            boolean needToClearTheme = true;

            synchronized (dataLock) {
                // Only the first result is used; later entries are ignored.
                if (themeData != null && themeData.getResult() != null
                        && themeData.getResult().size() > 0) {
                    // 应用数据
                    themeBean = themeData.getResult().get(0);
                    if (themeBean != null) {
                        ThemeData.ResultBean.NavbarBean navbarBean = themeBean.getNavbar();
                        if (navbarBean != null) {
                            ThemeData.ResultBean.WhiteListBean whiteListBean = navbarBean.getWhiteList();
                            if (whiteListBean != null) {
                                weexWhiteList = whiteListBean.getWeex();
                                h5WhiteList = whiteListBean.getH5();
                            }
                        }
                        // autoEnable and hasThemeId are static, so every ZenvelixTheme handed out
                        // earlier sees the new values through isOpenedTheme() and enable().
                        themeId = themeBean.getId();
                        autoEnable = themeBean.isAutoEnable();
                        hasThemeId = !TextUtils.isEmpty(themeId);
                        try {
                            // Built by serializing the bean and parsing it back, so key checks
                            // such as containsKey("navbar") see the bean's serialized field names.
                            themeJson = JSON.parseObject(JSON.toJSONString(themeBean));
                        } catch (Exception e) {
                            themeJson = null;
                        }
                        needToClearTheme = false;
                    }
                }
            }

            final boolean finalNeedToClearTheme = needToClearTheme;
            // Listeners are always notified on the main thread from here, whether the theme was
            // applied or cleared.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (finalNeedToClearTheme) {
                        // The clear path also overwrites the cache with an empty string through
                        // clearTheme.
                        clearTheme();
                        notifyThemeUpdate();
                    } else {
                        notifyThemeUpdate();
                    }
                }
            });
        }
    };


    /**
     * Only fragments whose class name starts with the h5container UI package yield a URL, read
     * from the "url" argument; any other fragment gives null, which shouldUseThemeForUrl treats as
     * no theme.
     */
    private String getFragmentUrl(TripBaseFragment fragment) {
        if (fragment == null) {
            return null;
        }
        if (fragment.getClass().getName().startsWith("com.taobao.trip.h5container.ui")) {
            Bundle bundle = fragment.getArguments();
            if (bundle != null) {
                return bundle.getString("url");
            }
        }
        return null;
    }

    private boolean matchesWhiteList(String pageUrl, List<String> whiteList) {
        if (TextUtils.isEmpty(pageUrl) || whiteList == null || whiteList.isEmpty()) {
            return false;
        } else {
            for (String item : whiteList) {
                if (!TextUtils.isEmpty(item) && pageUrl.contains(item)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * No URL, no applied bean or no navbar means no theme. The "http" prefix test also accepts
     * https URLs, and the Weex markers are checked before falling back to H5.
     */
    private boolean shouldUseThemeForUrl(String url) {
        if (TextUtils.isEmpty(url) || themeBean == null || themeBean.getNavbar() == null) {
            return false;
        }
        int suffix;
        // URL类型: 0 代表未知，1 代表是H5 URL, 2 代表是Weex URL
        if (!url.startsWith("http")) {
            suffix = 0;// 未知
        } else if (url.contains("_wx_tpl") || url.contains("wh_weex=true")) {
            suffix = 2;// weex页面
        } else {
            suffix = 1;// h5页面
        }
        switch (suffix) {
            case 1:
                // A force value of 0 means only whitelisted H5 pages get the theme; any other
                // value themes every H5 page. The Weex case below works the same way.
                final int h5ForceAll = themeBean.getNavbar().getForceAllH5PageEnable();
                if (h5ForceAll == 0) {
                    return matchesWhiteList(url, h5WhiteList);
                } else {
                    return true;
                }
            case 2:
                final int weexForceAll = themeBean.getNavbar().getForceAllWeexPageEnable();
                if (weexForceAll == 0) {
                    return matchesWhiteList(url, weexWhiteList);
                } else {
                    return true;
                }
            default:
                return false;
        }
    }

    /**
     * The decision and the construction happen under the applyDataRunnable monitor, so the
     * snapshot's bean and JSON come from the same apply pass.
     */
    public ZenvelixTheme getZenvelixTheme(TripBaseFragment fragment) {
        String url = getFragmentUrl(fragment);
        synchronized (applyDataRunnable) {
            boolean needTheme = shouldUseThemeForUrl(url);
            return new ZenvelixTheme(needTheme, themeBean, themeJson);
        }
    }

    /**
     * For an intent with the "zenvelix" scheme and one of the four webview or weex hosts, the URL
     * comes from the "url" extra; otherwise the top fragment on the back stack supplies it. A null
     * or non-FragmentActivity context leaves the URL null.
     */
    public ZenvelixTheme getZenvelixTheme(Context context) {
        String url = null;
        if (context != null && context instanceof FragmentActivity) {
            try {
                Intent intent = ((FragmentActivity) context).getIntent();
                Uri uri = intent.getData();
                if (uri != null && "zenvelix".equals(uri.getScheme())
                        && Utils.multiEquals(uri.getHost(), "webview", "act_webview", "weex_view", "weex_router")) {
                    //wv
                    url = intent.getStringExtra("url");
                } else {
                    //tn && h5
                    FragmentActivity activity = (FragmentActivity) context;
                    TripBaseFragment fragment = null;
                    if (!activity.isFinishing()) {
                        FragmentManager fm = activity.getSupportFragmentManager();
                        if (fm != null) {
                            // Takes the newest entry at index count minus one and uses its name as
                            // the tag for the fragment lookup.
                            int nEntry = fm.getBackStackEntryCount();
                            if (nEntry > 0) {
                                FragmentManager.BackStackEntry be = fm.getBackStackEntryAt(nEntry - 1);
                                String tag = be.getName();
                                try {
                                    // A fragment of another type fails the cast here, is logged,
                                    // and leaves the URL null.
                                    fragment = (TripBaseFragment) fm.findFragmentByTag(tag);
                                } catch (Exception e) {
                                    UniApi.getLogger().e(TAG, "获取Fragment错误");
                                }
                            }
                        }
                        if (fragment != null) {
                            url = getFragmentUrl(fragment);
                        }
                    }
                }
            } catch (Throwable throwable) {
                // Any failure leaves the URL null, so the snapshot is built with needTheme false
                // but still carries the current bean and JSON.
                UniApi.getLogger().e(TAG, throwable);
            }
        }
        synchronized (applyDataRunnable) {
            boolean needTheme = shouldUseThemeForUrl(url);
            return new ZenvelixTheme(needTheme, themeBean, themeJson);
        }
    }

    public boolean hasThemeFromNet() {
        // True only while enabled and the applied theme's JSON contains a "navbar" key.
        return enabled && themeJson != null && themeJson.containsKey("navbar");
    }

    public void registerChangeCallback(ThemeUpdateCallback callback) {
        // No duplicate check: the same callback added twice is notified twice, and one remove call
        // removes only one copy.
        updateCallbacks.add(callback);
    }

    public void unregisterChangeCallback(ThemeUpdateCallback callback) {
        updateCallbacks.remove(callback);
    }

    /**
     * Each callback gets its own try, so one failing listener does not stop the rest; the outer
     * catch covers the loop itself, such as the list changing while it is being iterated.
     */
    private void notifyThemeUpdate() {
        try {
            for (ThemeUpdateCallback callback : updateCallbacks) {
                if (callback != null) {
                    try {
                        callback.onThemeUpdate();
                    } catch (Throwable te) {
                        UniApi.getLogger().e(TAG, "single callback error", te);
                    }

                }
            }
        } catch (Throwable t) {
            UniApi.getLogger().e(TAG, t);
        }
    }

    // 是否打开手工氛围
    public boolean getIsOpenedManuallyTheme() {
        // The manual theme counts only while auto-enable is off.
        return !autoEnable && manuallyThemeAvailable;
    }

    /**
     * Acts only on a real change. Re-enabling sends a request without location or key, leaving
     * lastRequestKey as it was; disabling clears the theme and notifies on the caller's thread.
     */
    public void setEnable(boolean enable) {
        boolean lastEnable = ThemeManager.enabled;
        if (lastEnable != enable) {
            ThemeManager.enabled = enable;
            if (enable) {
                // 从关闭到打开，需要重新获取
                request(null, null, null);
            } else {
                clearTheme();
                notifyThemeUpdate();
            }
        }

    }

    /**
     * Resets the fields on the caller's thread without taking the applyDataRunnable monitor, then
     * schedules a cache write. The write serializes whatever themeData holds when the task runs,
     * which is normally null and so produces an empty string.
     */
    public void clearTheme() {
        weexWhiteList = null;
        h5WhiteList = null;
        themeJson = null;
        themeBean = null;
        synchronized (dataLock) {
            themeData = null;
        }
        themeId = null;
        hasThemeId = false;
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String cache = "";
                synchronized (dataLock) {
                    if (themeData != null) {
                        try {
                            cache = JSON.toJSONString(themeData);
                        } catch (Exception e) {
                            UniApi.getLogger().w(TAG, e);
                        }
                    }
                }
                UniApi.getLogger().v(TAG, "缓存");
                SharedPreferences.Editor editor = FSharedPreferences.getPreferences("theme_manager").edit();
                editor.putString("data", cache);
                editor.apply();
            }
        });
    }

    /**
     * Persists the flag on the executor; listeners are notified on the main thread only when it is
     * switched on.
     */
    public void setManuallyThemeAvailability(boolean availability) {
        this.manuallyThemeAvailable = availability;
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = FSharedPreferences.getPreferences("theme_manager").edit();
                editor.putBoolean("is_open_manual_theme", manuallyThemeAvailable);
                editor.apply();
            }
        });
        if (manuallyThemeAvailable) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyThemeUpdate();
                }
            });
        }
    }

    public boolean isEnable() {
        return enabled;
    }

    /**
     * Snapshot of the bean and JSON taken at creation. The static flags enabled, autoEnable,
     * manuallyThemeAvailable and hasThemeId are read at call time, so later manager changes still
     * affect it.
     */
    public static class ZenvelixTheme implements IZenvelixTheme {
        private boolean themeEnabled;
        private boolean forceOpen;
        private ThemeData.ResultBean themeBean;
        private JSONObject themeConfig;
        private ThemeData.ResultBean.NavbarBean navbar;
        private boolean whiteIcon;

        /**
         * themeEnabled and forceOpen both start from the page decision; forceOpen never changes
         * afterwards, so disable can always restore it.
         */
        ZenvelixTheme(boolean themeEnabled, ThemeData.ResultBean themeBean, JSONObject themeConfig) {
            this.themeEnabled = themeEnabled;
            this.forceOpen = themeEnabled;
            this.themeBean = themeBean;
            this.themeConfig = themeConfig;

            if (this.themeBean != null) {
                this.themeBean.getId();
                this.navbar = this.themeBean.getNavbar();
                if (this.navbar != null) {
                    // True only when the navbar's white-icon value is exactly "1".
                    whiteIcon = TextUtils.equals(this.themeBean.getNavbar().getUseWhiteIcon(), "1");
                }
            }
        }

        /**
         * Example: a snapshot created with false returns true from hasNetTheme after enable() if
         * the manager currently has a non-empty theme id, and disable() sets it back to false.
         */
        public void enable() {
            themeEnabled = hasThemeId;
        }

        public void disable() {
            themeEnabled = forceOpen;
        }

        // 是否是被发起插手的氛围
        public boolean isThemeForceOpen() {
            return forceOpen;
        }

        @Override
        public JSONObject getAppThemeConfig() {
            // Returned only while isOpenedTheme holds, without checking themeEnabled.
            return isOpenedTheme() ? themeConfig : null;
        }

        @Override
        public ThemeData.ResultBean.NavbarBean getNavbarModel() {
            // The navbar model and the image and color getters below are all gated by hasNetTheme.
            if (hasNetTheme()) {
                return navbar;
            } else {
                return null;
            }
        }

        @Deprecated
        public String getBizData(String key) {
            // Only the "navbar" key is served, and that path can return null; every other key
            // gives an empty string.
            if (TextUtils.equals(key, "navbar")) {
                return getNavData();
            } else {
                return "";
            }
        }

        @Deprecated
        public JSONObject getNavbarData() {
            // Returns an empty object rather than null when the theme is off or no JSON was
            // captured.
            if (isOpenedTheme() && themeConfig != null) {
                return themeConfig.getJSONObject("navbar");
            } else {
                return new JSONObject();
            }
        }

        @Override
        public ThemeData.ResultBean.TabbarBean getTabbar() {
            // Not gated by hasNetTheme or isOpenedTheme; any captured bean's tabbar is returned.
            return themeBean != null ? themeBean.getTabbar() : null;
        }

        public String getNavData() {
            // Gated only by isOpenedTheme and a navbar being present, not by themeEnabled.
            if (isOpenedTheme() && navbar != null) {
                return JSON.toJSONString(navbar);
            } else {
                return null;
            }
        }

        @Override
        public String getBackgroundImageUrl() {
            if (hasNetTheme()) {
                try {
                    // Exceptions from the navbar getter fall back to the default_theme_bg
                    // drawable, as does a missing theme.
                    return navbar.getBackgroundImageUrl();
                } catch (Exception e) {
                    return SchemeInfo.g(R.drawable.default_theme_bg);
                }
            } else {
                return SchemeInfo.g(R.drawable.default_theme_bg);
            }
        }

        @Override
        public String getBackgroundExtraImageUrl() {
            if (hasNetTheme()) {
                // Unlike the other image getter, this returns null when there is no theme.
                return navbar.getBackgroundExtraImageUrl();
            } else {
                return null;
            }
        }

        @Override
        public String getBackgroundExtraTabbarImageUrl() {
            if (hasNetTheme()) {
                try {
                    return navbar.getBackgroundExtraTabbarImageUrl();
                } catch (Exception e) {
                    return SchemeInfo.g(R.drawable.default_sub_backgroud_waterfall);
                }
            } else {
                return SchemeInfo.g(R.drawable.default_sub_backgroud_waterfall);
            }
        }

        @Override
        public String getForegroundColor() {
            if (hasNetTheme()) {
                try {
                    // Color.parseColor is called only to validate; a null or unparseable value
                    // such as "#12" throws, and the fixed default is returned instead. The other
                    // color getters follow the same pattern with their own defaults.
                    String color = navbar.getForegroundColor();
                    Color.parseColor(color);
                    return color;
                } catch (Exception e) {
                    return "#FFF7D4";
                }
            } else {
                return "#FFF7D4";
            }
        }

        @Override
        public String getForegroundIconColor() {
            if (hasNetTheme()) {
                try {
                    String color = navbar.getForegroundIconColor();
                    Color.parseColor(color);
                    return color;
                } catch (Exception e) {
                    return "#666666";
                }
            } else {
                return "#666666";
            }
        }

        @Override
        public String getHighlightTextColor() {
            if (hasNetTheme()) {
                try {
                    String color = navbar.getHighlightTextColor();
                    Color.parseColor(color);
                    return color;
                } catch (Exception e) {
                    return "#333333";
                }
            } else {
                return "#333333";
            }
        }

        @Override
        public String getTextColor() {
            if (hasNetTheme()) {
                try {
                    String color = navbar.getTextColor();
                    Color.parseColor(color);
                    return color;
                } catch (Exception e) {
                    return "#333333";
                }
            } else {
                return "#333333";
            }
        }

        @Override
        public String getHintColor() {
            if (hasNetTheme()) {
                try {
                    String color = navbar.getHintColor();
                    Color.parseColor(color);
                    return color;
                } catch (Exception e) {
                    return "#666666";
                }
            } else {
                return "#666666";
            }
        }

        @Override
        public String getSearchTextColor() {
            if (hasNetTheme()) {
                try {
                    String color = navbar.getSearchTextColor();
                    Color.parseColor(color);
                    return color;
                } catch (Exception e) {
                    return "#333333";
                }
            } else {
                return "#333333";
            }
        }

        @Override
        public String getThemeColor() {
            return getThemeColor(true);
        }

        @Override
        public String getThemeColor(boolean addDefault) {
            // Example: no theme with addDefault false returns null, while addDefault true returns
            // the fixed default; an invalid server color is logged and treated as missing.
            String color = null;
            if (hasNetTheme()) {
                try {
                    Color.parseColor(navbar.getThemeColor());
                    color = navbar.getThemeColor();
                } catch (Exception e) {
                    UniApi.getLogger().w(TAG, e);
                }
            }
            if (addDefault && TextUtils.isEmpty(color)) {
                color = "#ffc900";
            }
            return color;
        }

        @Deprecated
        public String getBackgroudColor() {
            // Starts from the default and replaces it with the server color only if that color
            // parses.
            String color = "#ffc900";
            if (hasNetTheme()) {
                try {
                    color = navbar.getThemeColor();
                    Color.parseColor(color);
                } catch (Exception e) {
                    color = "#ffc900";
                }
            }
            return color;
        }

        @Deprecated
        public String getBackgroudImage() {
            if (hasNetTheme()) {
                try {
                    return navbar.getBackgroundImageUrl();
                } catch (Exception e) {
                    return SchemeInfo.g(R.drawable.default_theme_bg);
                }
            } else {
                return SchemeInfo.g(R.drawable.default_theme_bg);
            }
        }

        public boolean hasNetTheme() {
            // All five conditions must hold: captured JSON, this page enabled, the global switch
            // on, a navbar present and the theme opened by auto-enable or the manual flag.
            return themeConfig != null && themeEnabled && enabled && navbar != null && isOpenedTheme();
        }

        /**
         * 是否使用白色图标
         */
        @Override
        public boolean useWhiteIcon() {
            if (hasNetTheme()) {
                // Off whenever hasNetTheme is false, even if the navbar requested white icons.
                return whiteIcon;
            }
            return false;
        }

        @Override
        public JSONObject getExtraInfo() {
            // Gated by isOpenedTheme only, not by themeEnabled or the global switch.
            if (isOpenedTheme() && themeBean != null) {
                return themeBean.getExtraMap();
            }
            return null;
        }

    }
}
