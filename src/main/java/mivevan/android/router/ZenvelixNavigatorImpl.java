/*
 * Central navigator that registers with the Nav library as hooker, resolver, monitor and
 * after-processor, and passes each navigation intent through RouterIntentFilter plugins that are
 * ordered by their RouterConfig annotation. It builds a static stack of live activities from
 * application lifecycle callbacks and flattens that stack into a page stack, expanding page
 * groups. The page stack lets openPageWithAnim and pushPage pop back to a page that is already
 * open instead of opening a duplicate. Activity lifecycle events become page events for the
 * registered callbacks. The built-in callback turns them into user-scene events keyed by the page
 * sign that hook() adds to outgoing intents. The constructor does all the Nav and filter
 * registration, so it must run before navigation relies on these hooks.
 */
package mivevan.android.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.google.auto.service.AutoService;
import com.taobao.android.nav.Nav;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.annotations.Singleton;
import mivevan.android.getit.internal.GetItServiceLoader;
import mivevan.android.logger.Logger;
import mivevan.android.router.intentfilter.RouterChain;
import mivevan.android.router.intentfilter.RouterConfig;
import mivevan.android.router.intentfilter.RouterIntentFilter;
import mivevan.android.router.utils.UrlFlagUtils;
import mivevan.android.router.utils.UrlRouterUtils;
import mivevan.android.uniapi.UniApi;
import mivevan.android.userscenes.TripUserScene;
import mivevan.android.userscenes.TripUserSceneNavType;
import mivevan.android.userscenes.TripUserScenePageContainerType;
import mivevan.android.userscenes.TripUserScenesManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Stack;

@Singleton
@AutoService(ZenvelixNavigator.class)
public class ZenvelixNavigatorImpl implements ZenvelixNavigator, Nav.NavHooker, Nav.NavResolver, Nav.NavigationTimeMonitor, Nav.NavAfterProcessor {
    public static final String TAG = "Nav.ZenvelixNavigator";

    /**
     * RouterUserScenesLogger writes through this same logger.
     */
    static Logger logger = UniApi.getLogger();
    /**
     * Used only to post the delayed page-stack dump, so that dump runs on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Every live activity in creation order, pushed on create and removed on destroy, with the
     * newest on top. findPage, pushPage and getPageStack all read it.
     */
    private static final Stack<Activity> activityStack = new Stack<>();
    /**
     * Goes up on each start and down on each stop, so it holds the number of started activities
     * that have not yet stopped.
     */
    private static int startedActivityCount = 0;
    // animation resource ids: enter, exit, finish enter, finish exit
    protected static Map<Anim, int[]> animResources = new HashMap<Anim, int[]>() {{
        // afterNavTo uses entries 0 and 1 when a page opens; pushPage uses entries 2 and 3 when it
        // finishes an activity.
        put(Anim.none, new int[]{R.anim.switch_anim_scale, R.anim.switch_anim_scale, R.anim.switch_anim_scale, R.anim.switch_anim_scale});
        put(Anim.city_guide, new int[]{R.anim.activity_in_from_right, R.anim.activity_out_to_left, R.anim.activity_in_from_left, R.anim.activity_out_to_right});
        put(Anim.present, new int[]{R.anim.activity_in_present, R.anim.switch_anim_scale, R.anim.switch_anim_scale, R.anim.activity_out_present});
        put(Anim.present_inverse, new int[]{R.anim.activity_in_present_inverse, R.anim.switch_anim_scale, R.anim.switch_anim_scale, R.anim.activity_out_present_inverse});
        put(Anim.push, new int[]{R.anim.activity_in_present, R.anim.activity_out_present_inverse, R.anim.activity_in_present_inverse, R.anim.activity_out_present});
        put(Anim.push_inverse, new int[]{R.anim.activity_in_present_inverse, R.anim.activity_out_present, R.anim.activity_in_present, R.anim.activity_out_present_inverse});
        // slide uses the same four ids as city_guide.
        put(Anim.slide, new int[]{R.anim.activity_in_from_right, R.anim.activity_out_to_left, R.anim.activity_in_from_left, R.anim.activity_out_to_right});
        put(Anim.slide_inverse, new int[]{R.anim.activity_in_from_left, R.anim.activity_out_to_right, R.anim.activity_in_from_right, R.anim.activity_out_to_left});
        put(Anim.fade, new int[]{R.anim.activity_in_fade, R.anim.activity_out_fade, R.anim.activity_in_fade, R.anim.activity_out_fade});
    }};

    /**
     * Filters loaded from the service loader and sorted once in the constructor. hook runs all of
     * them, createIntent runs only the virtual ones, and buildPageIntent runs only the non-virtual
     * ones.
     */
    private List<RouterIntentFilter> intentFilters = new ArrayList<>();
    /**
     * Additions lock on the list itself. dispatchPageEvent copies the list with toArray before it
     * iterates.
     */
    private ArrayList<ZenvelixPageLifecycleCallbacks> lifecycleCallbacks = new ArrayList<>();
    /**
     * Wall-clock time of the latest hook() call, read by getLastNavTime. It is volatile so that
     * readers on other threads see the latest write.
     */
    private volatile long navStartTime = 0;


    /**
     * Registers this object with Nav in four roles, loads and sorts the filters, wires the
     * user-scene manager, installs the built-in page callbacks and starts tracking activities.
     */
    public ZenvelixNavigatorImpl() {
        Nav.registerPriorHooker(this, 3);
        Nav.registerAfterProcessor(this);
        Nav.setNavResolver(this);
        Nav.registerNavMonitor(this);

        long initTime = System.currentTimeMillis();
        // Each filter is added one at a time. If fetching a filter throws, the error is logged and
        // the loop moves on to the next one.
        Iterator iterator = GetItServiceLoader.load(RouterIntentFilter.class).iterator();
        while (iterator.hasNext()) {
            try {
                RouterIntentFilter filter = (RouterIntentFilter) iterator.next();
                intentFilters.add(filter);
            } catch (Throwable e) {
                logger.e("Nav.ZenvelixNavigator", e.getMessage(), e);
            }
        }

        // Sorting makes chain order independent of discovery order. A filter without RouterConfig
        // makes the comparator throw, which aborts construction.
        Collections.sort(intentFilters, new RouterSortComparator(this));


        // Supplies the config switch and the log sink that the user-scene manager calls back into.
        TripUserScenesManager.getInstance().setEnableUserScene(new RouterEnableUserScene(this));
        TripUserScenesManager.getInstance().setLogger(new RouterUserScenesLogger(this));

        // initTime is reused here to hold the elapsed milliseconds since loading started.
        initTime = System.currentTimeMillis() - initTime;
        logger.d("Nav.ZenvelixNavigator", "initTime: " + initTime);
        logger.d("Nav.ZenvelixNavigator", "intentFilterList: " + intentFilters.toString());

        {
            File flagFile = new File("/data/local/tmp/", ".newNav");
            FileUtil.exists(flagFile);
        }

        // Built-in callbacks that turn page lifecycle events into user-scene events. A page is
        // ignored when its params are null or yield no sign.
        ZenvelixPageLifecycleCallbacks pageLifecycleCallbacks = new ZenvelixPageLifecycleCallbacks() {
            // Sign of the most recently resumed page. onPagePaused compares against it to tell a
            // return to an earlier page apart from going to the background.
            String lastSign = "";
            // Every sign that has resumed at least once. The first resume of a sign counts as
            // Enter; later resumes count as Back or Foreground.
            List<String> enteredSigns = new ArrayList<>();

            @Override
            public void onPagePaused(ZenvelixPage page) {
                Bundle pageParams = resolvePageBundle(page);
                if (pageParams == null) return;

                String sign = getPageSign(ZenvelixNavigatorImpl.this, pageParams);
                String pageUrl = getPageUrlForScene(ZenvelixNavigatorImpl.this, page);
                if (sign != null) {
                    TripUserSceneNavType navType = TripUserSceneNavType.None;
                    // Another page on top while this one pauses means a new page was pushed over
                    // it, which is reported as Enter.
                    if (page != getTopPage()) {
                        navType = TripUserSceneNavType.Enter;
                    } else {
                        // This page is still on top: a different last-resumed sign gives Back, and
                        // the same sign gives Background.
                        if (!sign.equals(lastSign)) {
                            navType = TripUserSceneNavType.Back;
                        } else {
                            navType = TripUserSceneNavType.Background;
                        }
                    }
                    TripUserScenesManager.getInstance().triggerPageDisappear(pageUrl, sign, page.hashCode(), navType);
                }
            }

            @Override
            public void onPageDestroyed(ZenvelixPage page) {
                Bundle pageParams = resolvePageBundle(page);
                String pageUrl = getPageUrlForScene(ZenvelixNavigatorImpl.this, page);
                if (pageParams == null) return;
                String sign = getPageSign(ZenvelixNavigatorImpl.this, pageParams);
                if (sign != null) {
                    TripUserScenesManager.getInstance().triggerPageDestroyed(pageUrl, sign, page.hashCode());
                }
            }

            @Override
            public void onPageCreated(ZenvelixPage page) {
                Bundle pageParams = resolvePageBundle(page);
                if (pageParams == null) return;

                String sign = getPageSign(ZenvelixNavigatorImpl.this, pageParams);
                String pageUrl = getPageUrlForScene(ZenvelixNavigatorImpl.this, page);
                if (sign != null) {
                    TripUserScenePageContainerType containerType = TripUserScenePageContainerType.Native;
                    // The container type comes from the simple class name. For example, a class
                    // named MainWebviewActivity maps to H5, a name containing Flutter maps to
                    // Flutter, and anything else stays Native. The match is case-sensitive.
                    String clazzName = page.getClass().getSimpleName();
                    if (clazzName.contains("Flutter")) {
                        containerType = TripUserScenePageContainerType.Flutter;
                    } else if (clazzName.contains("Webview")) {
                        containerType = TripUserScenePageContainerType.H5;
                    }

                    TripUserScenesManager.getInstance().triggerPageCreated(pageUrl, sign, page.hashCode(), pageParams, containerType);
                }
            }

            @Override
            public void onPageResumed(ZenvelixPage page) {
                Bundle pageParams = resolvePageBundle(page);
                if (pageParams == null) return;

                String sign = getPageSign(ZenvelixNavigatorImpl.this, pageParams);
                String pageUrl = getPageUrlForScene(ZenvelixNavigatorImpl.this, page);
                // Stored even when it is null, so the next pause always compares against the
                // latest resume.
                this.lastSign = sign;
                if (sign != null) {
                    TripUserSceneNavType navType = TripUserSceneNavType.None;
                    // The first time a sign is seen it is Enter. After that it is Back when
                    // another page is reported on top, and Foreground when this page is the top
                    // page.
                    if (!enteredSigns.contains(sign)) {
                        navType = TripUserSceneNavType.Enter;
                        enteredSigns.add(sign);
                    } else {
                        if (getTopPage() != page) {
                            navType = TripUserSceneNavType.Back;
                        } else {
                            navType = TripUserSceneNavType.Foreground;
                        }
                    }

                    TripUserScene scene = TripUserScenesManager.getInstance().findScene(pageUrl, sign, page.hashCode());
                    // Fills in the scene's spm only when it has none, so a value set earlier is
                    // kept.
                    if (scene != null && scene.getSpm() == null) {
                        scene.setSpm(page.getPageSpmCnt());
                    }
                    TripUserScenesManager.getInstance().triggerPageAppear(pageUrl, sign, page.hashCode(), navType);
                }
            }
        };
        // Built-in callbacks are added first, so they run before any callbacks that are registered
        // later.
        synchronized (lifecycleCallbacks) {
            lifecycleCallbacks.add(pageLifecycleCallbacks);
        }

        // Activity events feed both the activity stack and the page callbacks, so the stack is
        // updated before the event is dispatched.
        StaticContext.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                activityStack.push(activity);
                dispatchActivityEvent("created", activity);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Removes the first matching entry wherever it sits, because activities need not
                // be destroyed in stack order.
                activityStack.remove(activity);
                dispatchActivityEvent("destroyed", activity);
                scheduleStackLog();
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                startedActivityCount++;
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                startedActivityCount--;
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                dispatchActivityEvent("paused", activity);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                dispatchActivityEvent("resumed", activity);
            }
        });
    }

    /**
     * Reads the _fli_page_sign extra. When it is empty, it falls back to the _fli_page_sign field
     * of the JSON string stored under __flutter_arguments__ in the url_param map. For example,
     * url_param {__flutter_arguments__: "{\"_fli_page_sign\":\"s1\"}"} gives "s1". A cast or parse
     * failure is logged, and the value read first is kept.
     */
    static String getPageSign(ZenvelixNavigatorImpl navigator, Bundle pageParams) {
        String sign = pageParams.getString("_fli_page_sign");
        if (TextUtils.isEmpty(sign)) {
            try {
                if (pageParams.containsKey("url_param")) {
                    Map urlParams = (Map) pageParams.get("url_param");
                    if (urlParams.containsKey("__flutter_arguments__")) {
                        String json = (String) urlParams.get("__flutter_arguments__");
                        JSONObject jsonObj = JSON.parseObject(json);
                        sign = jsonObj.getString("_fli_page_sign");
                    }
                }
            } catch (Throwable e) {
                UniApi.getLogger().e("UserScence", e);
            }
        }

        return sign;
    }

    /**
     * Returns the first non-empty value among three sources: the url field of the Flutter
     * arguments JSON, the page's getPageUrl(), and the url extra in the bundle. It returns null or
     * empty when none of them has a value.
     */
    static String getPageUrlForScene(ZenvelixNavigatorImpl navigator, ZenvelixPage page) {
        Bundle pageParams = navigator.resolvePageBundle(page);

        String pageUrl = null;
        if (pageParams != null) {
            try {
                if (pageParams.containsKey("url_param")) {
                    Map urlParams = (Map) pageParams.get("url_param");
                    if (urlParams.containsKey("__flutter_arguments__")) {
                        String json = (String) urlParams.get("__flutter_arguments__");
                        JSONObject jsonObj = JSON.parseObject(json);
                        pageUrl = jsonObj.getString("url");
                    }
                }
            } catch (Throwable e) {
                UniApi.getLogger().e("UserScence", e);
            }
        }
        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = page.getPageUrl();
        }
        if (TextUtils.isEmpty(pageUrl) && pageParams != null) {
            pageUrl = pageParams.getString("url");
        }
        return pageUrl;
    }

    private boolean navigateUri(Context context, String uri, Bundle extras, Anim anim, int requestCode) {
        if (context == null || TextUtils.isEmpty(uri)) return false;
        // fix url
        uri = uri.trim();
        if (uri.startsWith("//")) {
            uri = "https:" + uri;
        }
        // urls without a scheme are treated as page:// urls
        try {
            // If parsing throws, the uri is left as it was.
            if (TextUtils.isEmpty(Uri.parse(uri)
                    .getScheme())) {
                uri = new StringBuilder()
                        .append("page://")
                        .append(uri)
                        .toString();
            }
        } catch (Exception ignored) {
        }

        // The name is stored so afterNavTo can turn it back into an Anim with valueOf.
        if (anim != null) {
            if (extras == null) extras = new Bundle();
            extras.putString("_fli_anim_type", anim.name());
        }
        Nav nav = Nav.from(context);
        // A negative code means no result is wanted. openPage and tryOpenPage pass -1. A result is
        // requested only from an Activity context, and in that case the code is also copied into
        // the extras.
        if (requestCode >= 0) {
            if (context instanceof Activity) {
                nav.forResult(requestCode);
                if (extras == null) extras = new Bundle();
                extras.putInt("_fli_request_code", requestCode);
            }
        }

        return nav.withExtras(extras).toUri(uri);
    }

    /**
     * Uses the application context and no params, so only the virtual filters shape the intent.
     */
    @Override
    public Intent buildIntent(String url) {
        return createIntent(StaticContext.getContext(), url, null);
    }

    /**
     * Runs only the non-virtual filters, unlike createIntent. The chain's boolean result is
     * ignored, and the intent is returned with whatever changes the filters made.
     */
    @Override
    public Intent buildPageIntent(Context context, String url, Bundle params) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));

        // Restricts resolution to activities in this app's own package.
        intent.setPackage(StaticContext.getContext().getPackageName());
        if (null != params) {
            intent.putExtras(params);
        }

        RouterChain chain = new RouterChain();
        for (int i = 0; i < intentFilters.size(); i++) {
            RouterIntentFilter filter = intentFilters.get(i);
            RouterConfig config = filter.getClass().getAnnotation(RouterConfig.class);
            if (!config.virtual()) chain.addFilter(filter);
        }
        chain.proceed(context, intent);

        return intent;
    }

    /**
     * Uses the page's own params first. For an Activity page that has none, it falls back to the
     * launch intent's extras. Returns null for a null page, or when neither source has a bundle.
     */
    private Bundle resolvePageBundle(ZenvelixPage page) {
        Bundle pageParams = null;
        if (page != null) {
            pageParams = page.getPageParams();
            if (pageParams == null && page instanceof Activity) {
                Activity activity = (Activity) page;
                if (activity.getIntent() != null) {
                    pageParams = activity.getIntent().getExtras();
                }
            }
        }
        return pageParams;
    }

    /**
     * Maps an activity event to at most one page. A page group gives the top of its page stack; if
     * that stack is null or empty, the group itself is used only when its class name contains
     * Flutter. An activity that is itself a page gives itself, and any other activity is ignored.
     */
    void dispatchActivityEvent(String event, Activity activity) {
        if (activity instanceof ZenvelixPageGroup) {
            Stack<ZenvelixPage> pageStack = ((ZenvelixPageGroup) activity).getPageStack();
            if (pageStack != null && !pageStack.isEmpty()) {
                dispatchPageEvent(event, pageStack.peek());
            } else {
                String clazzName = activity.getClass().getSimpleName();
                if (clazzName.contains("Flutter")) {
                    dispatchPageEvent(event, (ZenvelixPage) activity);
                }
            }
        } else if (activity instanceof ZenvelixPage) {
            dispatchPageEvent(event, (ZenvelixPage) activity);
        }
    }

    /**
     * Newest page in the flattened page stack, or null when no page is open.
     */
    public ZenvelixPage getTopPage() {
        Stack<ZenvelixPage> pageStack = getPageStack();
        if (!pageStack.isEmpty()) {
            return pageStack.peek();
        }
        return null;
    }

    /**
     * Event names other than the four handled cases match no case, so no callback method is
     * invoked for them. The debounced stack dump is still scheduled.
     */
    void dispatchPageEvent(String event, ZenvelixPage page) {
        UniApi.getLogger().d("Nav.ZenvelixPageLifecycle", String.format("%s  $  %s  $ %s", event, RouterUtils.normalizeUrl(page.getPageUrl()), page.getPageSpmCnt()));

        // Iterating a copy lets callbacks register other callbacks without changing this loop.
        Object[] callbacks = lifecycleCallbacks.toArray();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                switch (event) {
                    case "created":
                        ((ZenvelixPageLifecycleCallbacks) callbacks[i]).onPageCreated(page);
                        break;
                    case "destroyed":
                        ((ZenvelixPageLifecycleCallbacks) callbacks[i]).onPageDestroyed(page);
                        break;
                    case "paused":
                        ((ZenvelixPageLifecycleCallbacks) callbacks[i]).onPagePaused(page);
                        break;
                    case "resumed":
                        ((ZenvelixPageLifecycleCallbacks) callbacks[i]).onPageResumed(page);
                        break;
                }
            }
        }

        scheduleStackLog();
    }

    /**
     * Runs every filter on each navigation and stamps _fli_nav_time on the intent. On success it
     * asks the user-scene manager for a sign, and the target page later reads that sign back
     * through getPageSign. The return value is the chain's result.
     */
    @Override
    public boolean hook(Context context, Intent intent) {
        long time0 = System.currentTimeMillis();

        // time0 only measures how long the hook takes. navStartTime is the value stored and
        // exposed by getLastNavTime.
        navStartTime = System.currentTimeMillis();
        intent.putExtra("_fli_nav_time", navStartTime);
        RouterChain chain = new RouterChain();
        for (int i = 0; i < intentFilters.size(); i++) {
            RouterIntentFilter filter = intentFilters.get(i);
            chain.addFilter(filter);
        }
        // Captured before the chain runs, because filters may rewrite the intent data.
        String url = intent.getDataString();
        boolean result = chain.proceed(context, intent);
        Log.d("Nav.ZenvelixNavigator", "nav hook useTime: " + (System.currentTimeMillis() - time0));

        if (result) {
            String targetUrl = intent.getDataString();
            // A url extra, when present, replaces the data string as the target passed to
            // triggerNavStart.
            if (intent.hasExtra("url")) {
                targetUrl = intent.getStringExtra("url");
            }
            String spm = intent.getStringExtra("spm");
            String sign = TripUserScenesManager.getInstance().triggerNavStart(url, targetUrl, spm);
            // An empty sign is not attached, so getPageSign will use its JSON fallback for that
            // page.
            if (!TextUtils.isEmpty(sign)) {
                intent.putExtra("_fli_page_sign", sign);
            }
        }

        return result;
    }

    /**
     * Runs only the virtual filters on a fresh intent for this package. The chain's boolean result
     * is ignored.
     */
    @Override
    public Intent createIntent(Context context, String url, Bundle params) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));

        intent.setPackage(StaticContext.getContext().getPackageName());
        if (null != params) {
            intent.putExtras(params);
        }

        RouterChain chain = new RouterChain();
        for (int i = 0; i < intentFilters.size(); i++) {
            RouterIntentFilter filter = intentFilters.get(i);
            RouterConfig config = filter.getClass().getAnnotation(RouterConfig.class);
            if (config.virtual()) chain.addFilter(filter);
        }
        chain.proceed(context, intent);

        return intent;
    }

    /**
     * Returns null for an Anim that has no entry in the table.
     */
    @Override
    public int[] getAnimResources(Anim animType) {
        return animResources.get(animType);
    }

    /**
     * Reduces the url to the form that pages report, then scans live activities from the oldest
     * and stops at the first match. For web-view routes the real address comes from the url extra,
     * and the method returns false if that extra is missing. For two fixed hosts the route url is
     * used instead, with its query and fragment cleared and its path replaced by the flutter_path
     * parameter.
     */
    @Override
    public boolean findPage(String url) {
        boolean found = false;
        if (!TextUtils.isEmpty(url)) {
            Intent intent = buildIntent(url);
            String activityName = null;
            if (RouterUtils.isWebViewUrl(intent.getDataString())) {
                url = intent.getStringExtra("url");
                if (url == null) {
                    return false;
                }
                Uri uri = Uri.parse(url);
                if (StringUtils.equalsAny(uri.getHost(), "cdn.zenvelix.com", "icdn.zenvelix.com")) {
                    String flutterPath = uri.getQueryParameter("flutter_path");
                    url = intent.getData().buildUpon().clearQuery().fragment("").path(flutterPath).toString();
                }
            } else {
                url = RouterUtils.normalizeUrl(intent.getDataString());
                activityName = UrlRouterUtils.resolveActivityName(url);
            }
            // A page group matches if any page in it has the url, and a page activity matches on
            // its own url. A plain activity matches only when its class name equals the resolved
            // activity name, so it never matches when that name is null.
            for (Activity activity : activityStack) {
                if (activity instanceof ZenvelixPageGroup) {
                    Stack<ZenvelixPage> pageStack = ((ZenvelixPageGroup) activity).getPageStack();
                    for (ZenvelixPage zenvelixPage : pageStack) {
                        if (TextUtils.equals(url, RouterUtils.normalizeUrl(zenvelixPage.getPageUrl()))) {
                            found = true;
                            break;
                        }
                    }
                } else if (activity instanceof ZenvelixPage) {
                    if (TextUtils.equals(url, RouterUtils.normalizeUrl(((ZenvelixPage) activity).getPageUrl()))) {
                        found = true;
                    }
                } else {
                    if (activity.getClass().getName().equals(activityName)) {
                        found = true;
                    }
                }
                if (found) break;
            }
        }
        logger.d("Nav.ZenvelixNavigator", String.format("findPage: %b, %s", found, url));
        return found;
    }

    /**
     * Checks run in order and the first one that matches wins: Flutter, then the two other
     * UrlFlagUtils checks, then one fixed host and path, and otherwise WebView. A null uri or a
     * uri without a scheme gives Unknow.
     */
    @Override
    public PageType getPageType(Uri uri) {
        PageType type = PageType.Unknow;
        if (uri == null || uri.getScheme() == null) {
            return type;
        }
        if (UrlFlagUtils.isFlutterUrl(uri)) {
            type = PageType.Flutter;
        } else if (UrlFlagUtils.isWangXinAdUrl(uri)) {
            type = PageType.WangXin;
        } else if (UrlFlagUtils.isMiniApp(uri)) {
            type = PageType.MiniApp;
        } else if (uri.getHost() != null && uri.getPath() != null && uri.getHost().equals("huodong.m.taobao.com")
                && uri.getPath().equalsIgnoreCase("/act/ygwwhp.html")) {
            type = PageType.JourneyChatGroup;
        } else {
            type = PageType.WebView;
        }
        return type;
    }

    /**
     * Stays 0 until the first hook() call.
     */
    @Override
    public long getLastNavTime() {
        return navStartTime;
    }

    /**
     * Uses city_guide, so a matching page that is already open is popped back to instead of opened
     * again.
     */
    @Override
    public boolean openPage(Context context, String url, Bundle extras) {
        return openPageWithAnim(context, url, extras, Anim.city_guide);
    }

    /**
     * Always starts a new navigation without a result request, even when the page is already open.
     */
    @Override
    public boolean tryOpenPage(Context context, String url, Bundle extras, Anim anim) {
        return navigateUri(context, url, extras, anim, -1);
    }

    /**
     * Returns the outcome of actually attempting the navigation with the city_guide animation.
     */
    @Override
    public boolean canOpenPage(Context context, String url, Bundle extras) {
        return tryOpenPage(context, url, extras, Anim.city_guide);
    }

    @Override
    public boolean openPageForResult(Context context, String url, Bundle extras, int requestCode) {
        return navigateUri(context, url, extras, Anim.city_guide, requestCode);
    }

    @Override
    public boolean openPageWithFlags(Context context, String url, Bundle extras, Anim anim, int requestCode) {
        return navigateUri(context, url, extras, anim, requestCode);
    }

    /**
     * For web-view routes with extras, the real address in the url extra is used for matching. If
     * a page with that url is live, pushPage pops back to it and the method returns true.
     * Otherwise it returns the result of a new navigation attempt.
     */
    @Override
    public boolean openPageWithAnim(Context context, String url, Bundle extras, Anim anim) {
        if (RouterUtils.isWebViewUrl(url) && extras != null) {
            String fullUrl = extras.getString("url");
            if (!TextUtils.isEmpty(fullUrl)) url = fullUrl;
        }
        if (findPage(url)) {
            logger.d("Nav.ZenvelixNavigator", "gotoPage: popToBack=" + url);
            pushPage(context, url, extras, anim);
            return true;
        } else {
            logger.d("Nav.ZenvelixNavigator", "gotoPage: openPage=" + url);
            return tryOpenPage(context, url, extras, anim);
        }
    }

    /**
     * Pops back to the url without any finishing animation.
     */
    @Override
    public void navigate(Context context, String url, Bundle extras) {
        pushPage(context, url, extras, null);
    }

    /**
     * Pops back to a page that is already open. The url is resolved the same way as in findPage.
     * Live activities are then walked from the newest downward: pages above the target are popped
     * and plain activities above it are finished. The walk stops at the matching page, which
     * receives onGotoDataReset with the extras, or at the home activity.
     */
    @Override
    public void pushPage(Context context, String url, Bundle extras, Anim animation) {
        if (context == null) return;
        logger.d("Nav.ZenvelixNavigator", "popToBack: " + url);
        if (context instanceof FragmentActivity) {
            Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("dialog");
            // Only a DialogFragment tagged "dialog" is dismissed. When the url is empty, that
            // dismissal alone ends the call and nothing else is finished.
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
                if (TextUtils.isEmpty(url)) return;
            }
        }
        // closeAllPages arrives here with a null url, so only the given activity is finished, and
        // only when it is not already finishing.
        if (TextUtils.isEmpty(url)) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    activity.finish();
                    if (animation != null && animResources.containsKey(animation)) {
                        int[] anims = animResources.get(animation);
                        // Entries 2 and 3 are the finish enter and exit animations.
                        activity.overridePendingTransition(anims[2], anims[3]);
                    }
                }
            }
            return;
        }

        Intent intent = buildIntent(url);
        boolean isWebView = RouterUtils.isWebViewUrl(intent.getDataString());
        String activityName = null;
        if (isWebView) {
            String fullUrl = intent.getStringExtra("url");
            // The Flutter view hosts on the two fixed hosts are reduced the same way as in
            // findPage. Every other web-view route is compared by its normalized full url.
            if (StringUtils.equalsAny(
                    intent.getData().getHost(),
                    "flutter_view", "flutter_transparent")) {
                Uri uri = Uri.parse(fullUrl);
                if (StringUtils.equalsAny(uri.getHost(), "cdn.zenvelix.com", "icdn.zenvelix.com")) {
                    String flutterPath = uri.getQueryParameter("flutter_path");
                    url = intent.getData().buildUpon().clearQuery().fragment("").path(flutterPath).toString();
                } else {
                    url = RouterUtils.normalizeUrl(fullUrl);
                }
            } else {
                url = RouterUtils.normalizeUrl(fullUrl);
            }
        } else {
            // Plain routes compare by the data string as built, and by the activity class name
            // that the url resolves to.
            url = intent.getDataString();
            activityName = UrlRouterUtils.resolveActivityName(url);
        }

        // A route that resolves to the home activity class is opened again through Nav with the
        // home url, from the newest activity, instead of popping back to it.
        if ("com.taobao.trip.home.HomeActivity".equals(activityName)) {
            Nav.from(activityStack.peek()).withExtras(extras).toUri("zenvelix://home_main");
            return;
        }
        // Walks a copy, so removals made by onActivityDestroyed while activities finish cannot
        // change the loop.
        Object[] allActivities = activityStack.toArray();
        for (int size = allActivities.length - 1; size > 0; size--) {
            Activity activity = (Activity) allActivities[size];
            // Reaching the home activity ends the walk, so the home activity and everything below
            // it stay open.
            if ("com.taobao.trip.home.HomeActivity".equals(activity.getClass().getName())) break;
            if (activity instanceof ZenvelixPageGroup) {
                Stack<ZenvelixPage> pageStack = ((ZenvelixPageGroup) activity).getPageStack();
                // Iterates a copy from its top, so pop calls that shrink the group's own stack do
                // not disturb the iteration.
                Stack<ZenvelixPage> tempStack = new Stack<>();
                tempStack.addAll(pageStack);
                ListIterator lit = tempStack.listIterator(tempStack.size());
                while(lit.hasPrevious()){
                    ZenvelixPage zenvelixPage = (ZenvelixPage)lit.previous();
                    if (TextUtils.equals(url, RouterUtils.normalizeUrl(zenvelixPage.getPageUrl()))) {
                        // Every page above this one has already been popped, so the walk ends
                        // here.
                        zenvelixPage.onGotoDataReset(extras);
                        return;
                    }
                    // Extras are passed to pop as a JSON string.
                    zenvelixPage.pop(ConvertUtils.bundleToJson(extras), animation);
                }
            } else if (activity instanceof ZenvelixPage) {
                ZenvelixPage page = (ZenvelixPage) activity;
                if (TextUtils.equals(url, RouterUtils.normalizeUrl(page.getPageUrl()))) {
                    page.onGotoDataReset(extras);
                    return;
                }
                page.pop(ConvertUtils.bundleToJson(extras), animation);
            } else {
                if (activity.getClass().getName().equals(activityName)) {
                    // A matching plain activity is notified only if it implements OnGotoDataReset.
                    // Either way, the walk stops at it.
                    if (activity instanceof OnGotoDataReset) {
                        ((OnGotoDataReset)activity).onGotoDataReset(extras);
                    }
                    return;
                }
                if (!activity.isFinishing()) {
                    activity.finish();
                    if (animation != null && animResources.containsKey(animation)) {
                        int[] anims = animResources.get(animation);
                        activity.overridePendingTransition(anims[2], anims[3]);
                    }
                }
            }
        }
    }

    /**
     * Passes a null url, which takes the empty-url branch of pushPage.
     */
    @Override
    public void closeAllPages(Context context) {
        pushPage(context, null, null, null);
    }

    /**
     * Flattens live activities from the oldest. A page group adds its pages in order, or itself
     * when its stack is empty, and a page activity adds itself. For example, activity A followed
     * by group G holding p1 and p2 gives [A, p1, p2], with p2 on top. A new stack is built on
     * every call.
     */
    @Override
    public Stack<ZenvelixPage> getPageStack() {
        Stack<ZenvelixPage> pageStack = new Stack<>();
        Stack globalFragmentStack = activityStack;
        final Activity[] activities = (Activity[]) globalFragmentStack.toArray(new Activity[0]);
        for (final Activity fragment : activities) {
            if (fragment instanceof ZenvelixPageGroup) {
                Stack<ZenvelixPage> subPageStack = ((ZenvelixPageGroup) fragment).getPageStack();
                if (subPageStack.isEmpty()) {
                    pageStack.push((ZenvelixPage) fragment);
                } else {
                    pageStack.addAll(subPageStack);
                }
            } else if (fragment instanceof ZenvelixPage) {
                pageStack.push((ZenvelixPage) fragment);
            }
        }
        return pageStack;
    }

    /**
     * Callbacks are appended after the built-in one. Adding the same instance twice makes it
     * receive each event twice.
     */
    @Override
    public void registerLifecycleCallbacks(ZenvelixPageLifecycleCallbacks callbacks) {
        synchronized (lifecycleCallbacks) {
            lifecycleCallbacks.add(callbacks);
        }
    }

    /**
     * Chooses the opening transition when the context is an Activity. For web-view routes, the
     * _fli_anim_type query parameter of the real url wins and is copied into the extras; otherwise
     * the extra set by navigateUri is used. For example, "slide" applies entries 0 and 1 through
     * Nav.setTransition. An unknown name is removed from the extras and disables the transition,
     * as does no name or any exception. Always returns true.
     */
    @Override
    public boolean afterNavTo(Nav nav, Intent intent) {
        try {
            if (nav.getContext() instanceof Activity) {
                String animType = null;
                if (RouterUtils.isWebViewUrl(intent.getDataString())) {
                    String fullUrl = intent.getStringExtra("url");
                    animType = Uri.parse(fullUrl).getQueryParameter("_fli_anim_type");
                    if (!TextUtils.isEmpty(animType))
                        intent.putExtra("_fli_anim_type", animType);
                }
                if (TextUtils.isEmpty(animType)) animType = intent.getStringExtra("_fli_anim_type");
                if (!TextUtils.isEmpty(animType)) {
                    try {
                        Anim anim = Anim.valueOf(animType);
                        if (animResources.containsKey(anim)) {
                            int[] anims = animResources.get(anim);
                            Nav.setTransition(anims[0], anims[1]);
                        } else {
                            nav.disableTransition();
                        }
                    } catch (IllegalArgumentException exp) {
                        intent.removeExtra("_fli_anim_type");
                        nav.disableTransition();
                    }
                } else {
                    nav.disableTransition();
                }
            }
        } catch (Exception exp) {
            logger.e("afterNavTo", exp.getMessage(), exp);
            nav.disableTransition();
        }
        return true;
    }

    /**
     * Timing reports are accepted and ignored.
     */
    @Override
    public void onTimeConsuming(Context context, String uri, int errorCode, long time1, long time2, long time3) {
    }

    /**
     * Reports a failed navigation as a page_not_found alarm, with the uri stripped of query and
     * fragment plus the current page url, and also records an AppMonitor failure. Failures with
     * the exact message "Nav Url is not valid" are skipped. Errors raised while reporting are
     * logged and never rethrown.
     */
    @Override
    public void onNavException(Context context, String uri, Exception e, boolean essential) {
        if (e != null && TextUtils.equals("Nav Url is not valid", e.getMessage())) return;
        try {
            logger.e("Nav.ZenvelixNavigator", String.format("onNavException: %s, %s", uri, e.getMessage()));
            HashMap<String, String> eventExtras = new HashMap<>();
            eventExtras.put("code", "page_not_found");
            eventExtras.put("biz", "router");
            eventExtras.put("errorMsg", UrlFlagUtils.stripQueryAndFragment(uri));
            eventExtras.put("extraMsg", e.getMessage());
            // The page url comes from the context: the top page of a group, the page itself, or an
            // activity's intent data. Other contexts fall back to the global top page.
            if (context instanceof ZenvelixPageGroup) {
                Stack<ZenvelixPage> pageStack = ((ZenvelixPageGroup) context).getPageStack();
                ZenvelixPage page = pageStack.isEmpty() ? null : pageStack.peek();
                if (page != null) {
                    eventExtras.put("pageUrl", page.getPageUrl());
                }
            } else if (context instanceof ZenvelixPage) {
                eventExtras.put("pageUrl", ((ZenvelixPage) context).getPageUrl());
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                eventExtras.put("pageUrl", activity.getIntent().getDataString());
            } else {
                ZenvelixPage page = getTopPage();
                if (page != null) {
                    eventExtras.put("pageUrl", page.getPageUrl());
                }
            }
            UniApi.getUserTracker().trackCommitEvent("fz_alarm_report", null, eventExtras);
            AppMonitor.Alarm.commitFail("router", "nav_exception", uri, "-1",
                    e.getMessage());
        } catch (Throwable t) {
            logger.e("Nav.ZenvelixNavigator", t.getMessage(), t);
        }
    }

    /**
     * Logs the flattened page stack between dashed lines, one line per page with its host
     * activity, normalized url and spm.
     */
    private Runnable pageStackLogger = new Runnable() {
        @Override
        public void run() {
            StringBuilder buffer = new StringBuilder("--------------------------------\n");
            Stack<ZenvelixPage> stack = getPageStack();
            for (ZenvelixPage zenvelixPage : stack) {
                buffer.append(zenvelixPage.getHostActivity().toString())
                        .append("  $  ")
                        .append(RouterUtils.normalizeUrl(zenvelixPage.getPageUrl()))
                        .append("  $  ")
                        .append(zenvelixPage.getPageSpmCnt())
                        .append("\n");
            }
            buffer.append("--------------------------------\n");
            UniApi.getLogger().d("Nav.RunningPageStack", buffer.toString());
        }
    };

    /**
     * Runs only in debuggable builds or when the printLog env value is true. On API 29 and later a
     * pending dump is removed before posting, so a burst of events yields one dump a second after
     * the last event; older versions post one dump per call.
     */
    public void scheduleStackLog() {
        if (EnvironUtils.isDebuggable() || Boolean.parseBoolean(UniApi.getEnv().getString("printLog"))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (mainHandler.hasCallbacks(pageStackLogger)) {
                    mainHandler.removeCallbacks(pageStackLogger);
                }
            }
            mainHandler.postDelayed(pageStackLogger, 1000);
        }
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(PackageManager pm, Intent intentSrc, int flags) {
        return pm.queryIntentActivities(intentSrc, flags);
    }

    /**
     * The hooked flag is ignored, and the call goes to the three-argument resolveActivity.
     */
    @Override
    public ResolveInfo resolveActivity(PackageManager pm, Intent intent, int flags, boolean hooked) {
        return resolveActivity(pm, intent, flags);
    }

    /**
     * Any exception, such as an intent with no data, is logged and returns null.
     */
    @Override
    public ResolveInfo resolveActivity(PackageManager pm, Intent intentSrc, int flags) {
        try {
            String host = intentSrc.getData().getHost();
            // For these two web-view hosts, only an activity in this app's package whose class
            // name starts with "mivevan.android" is accepted. Null is returned when none matches.
            if (StringUtils.equalsAny(host, "act_webview", "transparent_webview")) {
                List<ResolveInfo> resolveInfos = queryIntentActivities(pm, intentSrc, flags);
                if (resolveInfos != null) {
                    String packageName = StaticContext.getContext().getPackageName();
                    for (ResolveInfo resolveInfo : resolveInfos) {
                        if (TextUtils.equals(resolveInfo.activityInfo.packageName, packageName)
                                && resolveInfo.activityInfo.name.startsWith("mivevan.android")) {
                            return resolveInfo;
                        }
                    }
                }
                return null;
            } else {
                return pm.resolveActivity(intentSrc, flags);
            }
        } catch (Exception e) {
            logger.e("Nav.ZenvelixNavigator", e.getMessage(), e);
            return null;
        }
    }

}
