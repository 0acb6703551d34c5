/*
 * Holds the navbar theme data, decides for each page whether the theme applies, and notifies
 * registered callbacks when the theme changes. At construction, a background task reads cached
 * JSON from the "theme_manager" preferences into themeData and runs checkThemeTask. That task
 * compares the id of the first result with the recorded themeId and then schedules loadThemeTask
 * on the executor. loadThemeTask derives themeResult, the white lists, navbarJson, themeId and the
 * static flags from themeData, then posts to the main thread to notify callbacks, clearing
 * everything first when no result exists. getTheme later reads those derived fields to build a
 * ZenvelixTheme snapshot for one page.
 */
package mivevan.android.navbar.impl.thememanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.phenix.request.SchemeInfo;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.common.utils.ReflectionUtils;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.thememanager.ThemeData;
import mivevan.android.navbar.thememanager.ThemeManager;
import mivevan.android.navbar.thememanager.ThemeUpdateCallback;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

/**
 * ThemeManager的实现类
 */
@Singleton
@AutoService(ThemeManager.class)
public final class ThemeManagerImpl extends ThemeManager {
    //该类是否已经被初始化.主要是用于本类中部分代码被反复调用时判断只执行一次逻辑的
    private boolean initialized = false;

    /**
     * The theme counts as on when either the server's auto-enable flag, copied in loadThemeTask,
     * or the manual switch kept by setManualTheme is set.
     */
    public static boolean isThemeEnabled() {
        return themeEnabled || forceEnabled;
    }

    //所有的主题们
    volatile ThemeData themeData = null;
    //白名单数据
    private List<String> weexWhiteList = new ArrayList<>();
    private List<String> h5WhiteList = new ArrayList<>();
    /**
     * The whole first result serialized back into a JSON object by loadThemeTask; ZenvelixTheme
     * reads its "navbar" entry, and a null value makes isThemeActive false.
     */
    private JSONObject navbarJson;
    //子线程刷新主线程的Handler
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * ThemeManager被生成时会立刻执行的逻辑
     */
    public ThemeManagerImpl() {
        // The initialized guard runs the setup body once per instance, and updateCallbacks is
        // created here before any callback can be added.
        synchronized (this) {
            if (!initialized) {
                initialized = true;
                updateCallbacks = new ArrayList<>();
                synchronized (this) {
                    // Reading preferences and parsing JSON happen on the executor, so themeData
                    // may still be null when the constructor returns.
                    GlobalExecutorService.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferences preferences = FSharedPreferences.getPreferences("theme_manager");
                            String themeDataStr = preferences.getString("data", null);
                            // With no cached string the check task is skipped, so nothing is
                            // loaded or notified from here.
                            if (!TextUtils.isEmpty(themeDataStr)) {
                                UniApi.getLogger().v("ThemeManager", "从缓存读取氛围");
                                try {
                                    themeData = JSON.parseObject(themeDataStr, ThemeData.class);
                                } catch (Exception e) {
                                    UniApi.getLogger().w("ThemeManager", "从缓存读取氛围失败");
                                    themeData = null;
                                }
                                checkThemeTask.run();
                            }

                            // Restores the manual switch saved by setManualTheme, whether or not
                            // cached theme data existed.
                            ThemeManager.forceEnabled = preferences.getBoolean("is_open_manual_theme", false);
                        }
                    });
                }
            }
        }
    }


    /**
     * 通知每个callback的氛围更新的方法
     */
    static void notifyThemeUpdate(ThemeManagerImpl themeManager) {
        try {
            // The inner catch keeps one failing callback from stopping the rest; the outer catch
            // covers a failure of the iteration itself, which ends the remaining notifications.
            for (ThemeUpdateCallback callback : themeManager.updateCallbacks) {//通知更新主题的callback
                if (callback != null) {
                    try {
                        callback.onThemeUpdate();
                    } catch (Throwable e) {
                        UniApi.getLogger().e("ThemeManager", "single callback error", e);
                    }
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("ThemeManager", e);
        }
    }

    /**
     * 氛围关闭后重置氛围数据
     */
    static void resetThemeState(ThemeManagerImpl themeManager) {
        // Clears the derived fields but keeps themeData and themeResult, so getTheme still sees
        // the old result until loadThemeTask replaces it. themeActive is static, so this changes
        // what enable() gives on every snapshot.
        themeManager.weexWhiteList = null;
        themeManager.h5WhiteList = null;
        themeManager.navbarJson = null;
        themeManager.themeId = null;
        themeActive = false;
    }


    /**
     * 页面是否命中白名单中的任一项
     */
    private boolean matchesWhiteList(String page, List<String> whiteList) {
        // Matching is by substring, so a page "a.b.c" matches the entry "a.b"; a null or empty
        // list never matches, and empty entries never match.
        if (!TextUtils.isEmpty(page) && whiteList != null && !whiteList.isEmpty()) {
            for (String whiteItem : whiteList) {
                if (!TextUtils.isEmpty(whiteItem) && page.contains(whiteItem)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The new value applies in memory at once, while the preference write happens later on the
     * executor.
     */
    public void setManualTheme(boolean isOpen) {
        forceEnabled = isOpen;
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = FSharedPreferences.getPreferences("theme_manager")
                        .edit();
                // Reads forceEnabled when the task runs, not the isOpen argument, so a later call
                // made before this runs decides the stored value.
                editor.putBoolean("is_open_manual_theme", forceEnabled);
                editor.apply();
            }
        });
        // Only turning the switch on notifies callbacks; turning it off changes isThemeEnabled
        // without a notification.
        if (forceEnabled) {//主动开启氛围,通知更新
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyThemeUpdate(ThemeManagerImpl.this);
                }
            });
        }
    }

    @Override
    public IZenvelixTheme getTheme(Context pageContext) {
        boolean enableTheme = false;
        String page = null;

        if (pageContext != null) {
            // A TrackUrlParams context uses its spm value, then its URL; when both are empty, page
            // stays null and the theme is off.
            if (pageContext instanceof TrackUrlParams) {
                TrackUrlParams pageTrackUrlParams = ((TrackUrlParams) pageContext);
                page = pageTrackUrlParams.getPageSpmCnt();
                if (TextUtils.isEmpty(page)) {
                    page = pageTrackUrlParams.getPageUrl();
                    if (TextUtils.isEmpty(page)) {
                        page = null;
                    }
                }
            } else if (pageContext instanceof FragmentActivity) {
                // For a FragmentActivity, the spm value comes from a reflective getPageSpmCnt on
                // the activity, otherwise from getSpmCnt on the fragment named by the top
                // back-stack entry; any reflection failure is logged and leaves page null.
                try {
                    //a. 反射检查 Activity.getPageSpmCnt
                    String pageSpmCnt = (String) ReflectionUtils.invokeMethod(pageContext, "getPageSpmCnt");
                    if (!TextUtils.isEmpty(pageSpmCnt)) {
                        page = pageSpmCnt;
                    } else {
                        // b. 检查当前 Fragment 的 spmCnt
                        FragmentActivity fragmentActivity = (FragmentActivity) pageContext;
                        Fragment currentFragment = null;
                        // A finishing activity or an empty back stack leaves currentFragment null,
                        // so no fragment spm value is tried.
                        if (!fragmentActivity.isFinishing()) {
                            FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                            if (fm != null) {
                                int backStackEntryCount = fm.getBackStackEntryCount();
                                if (backStackEntryCount > 0) {
                                    // The name of the top back-stack entry is used as the fragment
                                    // tag, so an entry whose name matches no fragment tag finds
                                    // nothing.
                                    String fragmentTag = fm.getBackStackEntryAt(backStackEntryCount - 1).getName();
                                    try {
                                        currentFragment = fm.findFragmentByTag(fragmentTag);
                                    } catch (Exception e) {
                                        UniApi.getLogger().e("ThemeManager", "获取Fragment错误");
                                    }
                                }
                            }
                        }
                        // b.1 当前Fragment是否有 getSpmCnt
                        if (currentFragment != null) {
                            String fragmentSpmCnt = (String) ReflectionUtils.invokeMethod(currentFragment, "getSpmCnt");
                            if (!TextUtils.isEmpty(fragmentSpmCnt)) {
                                page = fragmentSpmCnt;
                            }
                        }
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().e("ThemeManager", e);
                }
            }
        }

        if (TextUtils.isEmpty(page)) {
            enableTheme = false;
        } else {
            // With no loaded result or navbar, the theme is off for every page, whatever the white
            // lists hold.
            if (themeResult == null || themeResult.getNavbar() == null) {
                enableTheme = false;
            } else {
                int pageType = 0;//弱类型的page

                // Only strings starting with "http" are classified. For example, a URL containing
                // "_wx_tpl" is type 2 and one with neither marker is type 1, while an spm value
                // keeps type 0, matches no case and leaves the theme off.
                if (page.startsWith("http")) {
                    if (page.contains("_wx_tpl") || page.contains("wh_weex=true")) {
                        pageType = 2;//weex页
                    } else {
                        pageType = 1;//h5页
                    }
                }

                switch (pageType) {
                    case 1://H5页
                        // A force flag of 0 limits H5 pages to the H5 white list; any other value
                        // enables every H5 page.
                        if (themeResult.getNavbar().getForceAllH5PageEnable() == 0) {
                            enableTheme = matchesWhiteList(page, h5WhiteList);
                        } else {
                            enableTheme = true;
                        }
                        break;
                    case 2://weex
                        // Same rule for weex pages, with their own force flag and list.
                        if (themeResult.getNavbar().getForceAllWeexPageEnable() == 0) {
                            enableTheme = matchesWhiteList(page, weexWhiteList);
                        } else {
                            enableTheme = true;
                        }
                        break;
                }
            }
        }
        // The current themeResult and navbarJson references are captured now; a later
        // loadThemeTask assigns new objects to the manager's fields and leaves this snapshot on
        // the old ones.
        return new ZenvelixTheme(enableTheme, themeResult, navbarJson);
    }

    @Override
    public void addUpdateCallback(ThemeUpdateCallback callback) {
        // notifyThemeUpdate is only ever posted to mainHandler, so callbacks run on the main
        // thread. Duplicates are kept and each copy is notified, and remove drops the first copy.
        updateCallbacks.add(callback);
    }

    @Override
    public void removeUpdateCallback(ThemeUpdateCallback callback) {
        updateCallbacks.remove(callback);
    }

    /**
     * Clears the in-memory state, including themeData itself, then saves the cache on the
     * executor.
     */
    public void clearThemeData() {
        weexWhiteList = null;
        h5WhiteList = null;
        navbarJson = null;
        themeData = null;
        themeId = null;
        themeActive = false;

        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String themeDataStr = "";
                // themeData was nulled above, so unless another thread set it again meanwhile, the
                // "data" entry is written as an empty string, which the constructor's isEmpty
                // check treats as no cache.
                if (themeData != null) {
                    try {
                        themeDataStr = JSON.toJSONString(themeData);
                    } catch (Exception e) {
                        UniApi.getLogger().w("ThemeManager", e);
                    }
                }


                UniApi.getLogger().v("ThemeManager", "缓存");
                SharedPreferences.Editor editor = FSharedPreferences.getPreferences("theme_manager")
                        .edit();
                editor.putString("data", themeDataStr);
                editor.apply();
            }
        });
    }


    /**
     * 检查已记录的氛围ID是否与当前氛围数据一致,不一致时先清空旧的氛围状态,然后重新加载氛围数据
     */
    final Runnable checkThemeTask = new Runnable() {
        @Override
        public void run() {
            // Runs only when at least one result exists, and only the first result is used.
            if (themeData != null && CollectionUtils.isNotEmpty(themeData.getResult())) {
                ThemeData.ResultBean resultBean = themeData.getResult().get(0);
                String themeId = ThemeManagerImpl.this.themeId;
                String serverThemeId = resultBean.getId();
                // A change counts only when an id was already recorded: recorded "A" with server
                // "B" resets, while a null recorded id, as on first load, goes straight to
                // loading.
                if (!TextUtils.isEmpty(themeId) && !TextUtils.equals(serverThemeId, themeId)) {//不一致
                    // Turns manual mode off and persists false without a notification; the posted
                    // task then clears state, notifies once and schedules the reload, in that
                    // order, on the main thread.
                    setManualTheme(false);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            resetThemeState(ThemeManagerImpl.this);
                            notifyThemeUpdate(ThemeManagerImpl.this);
                            GlobalExecutorService.getInstance().execute(loadThemeTask);
                        }
                    });
                } else {
                    GlobalExecutorService.getInstance().execute(loadThemeTask);
                }

            }
        }
    };

    /**
     * 氛围是否开启
     */
    private static boolean themeActive = false;

    /**
     * First entry of themeData's result list, set by loadThemeTask and read by getTheme and each
     * ZenvelixTheme.
     */
    private ThemeData.ResultBean themeResult;
    /**
     * Recorded by loadThemeTask from themeResult and compared against the server id by
     * checkThemeTask.
     */
    private String themeId;//当前氛围ID,要是不同了,就要把原先的氛围ID下的数据清空

    /**
     * 子线程中执行
     */
    private final Runnable loadThemeTask = new Runnable() {
        // run is synchronized on this Runnable, so two loads, such as the constructor's and one
        // after a reset, do not interleave; getTheme reads these fields without that lock.
        @Override
        public synchronized void run() {
            boolean needClearTheme = false;
            // Fields are cleared first, so an empty load leaves no stale white list, JSON or
            // result behind.
            weexWhiteList = null;
            h5WhiteList = null;
            navbarJson = null;
            themeResult = null;

            if (themeData != null && themeData.getResult() != null && themeData.getResult().size() > 0) {
                themeResult = themeData.getResult().get(0);
                ThemeData.ResultBean.NavbarBean navbar = null;
                ThemeData.ResultBean.WhiteListBean whiteListBean = null;
                if (themeResult != null) {
                    navbar = themeResult.getNavbar();
                    if (navbar != null) {
                        whiteListBean = navbar.getWhiteList();
                        if (whiteListBean != null) {
                            weexWhiteList = whiteListBean.getWeex();
                            h5WhiteList = whiteListBean.getH5();
                        }
                    }

                    themeId = themeResult.getId();
                    // themeEnabled is the inherited flag read by isThemeEnabled, while themeActive
                    // depends only on a non-empty id.
                    themeEnabled = themeResult.isAutoEnable();
                    themeActive = !TextUtils.isEmpty(themeId);

                    try {
                        // Round-trips the bean through JSON text to get a JSONObject; on failure
                        // navbarJson stays null and new snapshots report the theme inactive.
                        navbarJson = JSON.parseObject(JSON.toJSONString(themeResult));
                    } catch (Exception e) {
                        navbarJson = null;
                    }
                } else {
                    // A null first entry and an empty result list both end in clearThemeData,
                    // which also rewrites the cache before callbacks are notified.
                    needClearTheme = true;
                }
            } else {
                needClearTheme = true;
            }

            final boolean finalNeedClearTheme = needClearTheme;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (finalNeedClearTheme) {
                        clearThemeData();
                        notifyThemeUpdate(ThemeManagerImpl.this);
                    } else {
                        notifyThemeUpdate(ThemeManagerImpl.this);
                    }
                }
            });
        }
    };

    /**
     * Assigned in the constructor, so it is never null once an instance exists.
     */
    private List<ThemeUpdateCallback> updateCallbacks;


    /**
     * Snapshot for one page built by getTheme: the page-level flag is fixed at creation, while
     * isThemeEnabled and themeActive are static and read live on each call.
     */
    public static class ZenvelixTheme implements IZenvelixTheme {
        private boolean defaultEnabled;
        private boolean enabled;// 是否可以使用氛围
        private ThemeData.ResultBean result;
        private ThemeData.ResultBean.NavbarBean navbar;
        private JSONObject themeJson;

        private boolean whiteIconEnabled;

        ZenvelixTheme(boolean enabled, ThemeData.ResultBean result, JSONObject themeJson) {
            this.enabled = enabled;
            // defaultEnabled never changes after construction, and isEnabled returns it; enabled
            // is the value that enable and disable change.
            this.defaultEnabled = enabled;
            this.result = result;
            this.themeJson = themeJson;

            if (this.result != null) {
                this.result.getId();

                navbar = this.result.getNavbar();
                if (navbar != null) {
                    // Only the exact string "1" turns on white icons.
                    whiteIconEnabled = TextUtils.equals(this.result.getNavbar().getUseWhiteIcon(), "1");
                }
            }
        }

        /**
         * 当前page是否可以应用氛围
         */
        @Override
        public boolean isEnabled() {
            return this.defaultEnabled;
        }

        @Override
        @Deprecated
        public String getThemeValue(String key) {
            if (TextUtils.equals(key, "navbar")) {
                // Returns navbar as JSON only while the theme is on globally, without checking
                // this page's flag; "navbar" otherwise gives null and any other key gives an empty
                // string.
                if (isThemeEnabled() && navbar != null) {
                    return JSON.toJSONString(navbar);
                }
                return null;
            }

            return "";
        }

        @Override
        @Deprecated
        public JSONObject getThemeConfig() {
            // Also ignores the page flag; with the global switch off or no JSON, it returns a new
            // empty object.
            if (isThemeEnabled() && themeJson != null) {
                return themeJson.getJSONObject("navbar");
            }

            return new JSONObject();
        }

        /**
         * 氛围未生效或主题色无效时，返回默认色值 “#ffc900”
         */
        @Override
        @Deprecated
        public String getThemeKey() {
            String defaultColor = "#ffc900";

            if (isThemeActive()) {
                try {
                    String color = navbar.getThemeColor();
                    // parseColor throws on null or malformed text, so only colors Android can
                    // parse are returned, otherwise "#ffc900".
                    Color.parseColor(color);
                    return color;
                } catch (Exception e) {
                    return defaultColor;
                }
            }
            return defaultColor;
        }

        @Override
        public void disable() {
            // Resets enabled to the value chosen by getTheme for this page.
            this.enabled = defaultEnabled;
        }

        @Override
        public boolean isThemeActive() {
            // Needs the JSON, a navbar, the enabled flag and the global switch together; each
            // getter below checks this first.
            return themeJson != null && this.enabled && navbar != null && isThemeEnabled();
        }

        @Override
        public void enable() {
            // Sets enabled from the static themeActive, that is whether the last load found a
            // non-empty theme id, regardless of this page's white-list result.
            this.enabled = themeActive;
        }

        /**
         * 氛围未生效时，返回默认图片路径
         */
        @Override
        public String getBackgroundImageUrl() {
            // When inactive, or if the getter throws, falls back to the value from SchemeInfo.g;
            // an active theme may still return a null URL.
            if (isThemeActive()) {
                try {
                    String url = navbar.getBackgroundImageUrl();
                    return url;
                } catch (Exception e) {
                    return SchemeInfo.g(2131231250);
                }
            }
            return SchemeInfo.g(2131231250);
        }

        /**
         * 氛围未生效或字体色无效时，返回默认字体色值 ‘#333333’
         */
        @Override
        public String getTextColor() {
            String defaultTextColor = "#333333";

            if (isThemeActive()) {
                try {
                    String color = navbar.getTextColor();
                    // Same parse check as getThemeKey, falling back to "#333333".
                    Color.parseColor(color);
                    return color;
                } catch (Exception e) {
                    return defaultTextColor;
                }
            }
            return defaultTextColor;
        }

        @Override
        public boolean useWhiteIcon() {
            // White icons are used only while the theme is active and the navbar asked for them.
            if (isThemeActive()) {
                return whiteIconEnabled;
            }
            return false;
        }
    }
}
