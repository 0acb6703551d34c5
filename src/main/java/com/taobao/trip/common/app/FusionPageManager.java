/*
 * Keeps a process-wide registry of named pages and of app name/id pairs, and opens pages as
 * fragments inside an activity's content view. To open a page, the page name is resolved to an
 * activity declaration. That declaration is either found through a VIEW intent on a custom-scheme
 * URI or is the current activity's own info. Its metadata gives a fragment class name and
 * URL-encoded JSON params. The fragment is created by reflection, given the params merged with the
 * caller's bundle, and added to the back stack under a tag. That tag, with a timestamp, is pushed
 * on pageStack, which popBack trims. A shared SkipCheck drops a repeat open of the same page
 * within one second.
 */
package com.taobao.trip.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.api.TripUserTrack;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.io.Serializable;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import app.bridge.PrefixedBuilderFactory;
import app.bridge.ThreeStringBuilder;
import app.bridge.ConcatDebugLogger;

/**
 * A fusion page manager, the block is {@link FusionPage}
 */
public class FusionPageManager {

    /**
     * Read once when the class loads. It gates only the verbose debug logging in gotoPage and the
     * open methods.
     */
    private static boolean logEnabled = EnvironUtils.isDebuggable();

    /**
     * The context is ignored. Both accessors return the one instance created when Holder is first
     * touched.
     */
    public static FusionPageManager getInstance(Context ctx) {
        return Holder.instance;
    }

    public static FusionPageManager getInstance() {
        return Holder.instance;
    }

    /**
     * Class initialisation guarantees the instance is built exactly once, and its constructor
     * seeds the four built-in app mappings.
     */
    private static class Holder {
        static FusionPageManager instance = new FusionPageManager();
    }

    /**
     * Keyed by page name. register replaces any earlier entry with the same name.
     */
    private Map<String, FusionPage> pages = new HashMap();
    /**
     * idToAppName is a reverse cache of appNameToId that only getAppNameById fills, on demand.
     */
    private Map<String, String> appNameToId = new ConcurrentHashMap();
    private Map<String, String> idToAppName = new ConcurrentHashMap();

    /**
     * Each entry is "tag-HH:mm:ss.SSS". Readers split on '-' and compare only the part before the
     * first hyphen.
     */
    private Stack<String> pageStack = new Stack();
    //注册的view模板名称
    private Set<String> templateApiNames = new HashSet();


    /**
     * Remembers the last accepted page name and time. The single shared instance is only called
     * under synchronized (skipCheck).
     */
    class SkipCheck {
        /**
         * Starts with an empty name, so the first call with any non-empty page name is accepted.
         */
        private long lastClickTime = System.currentTimeMillis();
        private String lastPageName = "";

        public boolean isFastClick(String pageName) {
            long curTime = System.currentTimeMillis();
            // For example, "hotel" is accepted at t=5000. A second open at 5600 (gap 600 < 1000)
            // is rejected. A third at 6100 (gap 1100) is accepted, because a rejection does not
            // move lastClickTime.
            if (lastPageName != null && lastPageName.equals(pageName) && curTime - lastClickTime < 1000) {
                UniApi.getLogger().i("SkipCheck", ThreeStringBuilder.buildThree("isFastClick,pageName=",pageName,",lastClickTime:").append(lastClickTime).append(", curTime=").append(curTime).append(",timeGap=").append(curTime - lastClickTime).append(" Ms").toString());
                return true;
            }
            // Only accepted opens update the state, so the gap is always measured from the last
            // accepted open.
            lastPageName = pageName;
            lastClickTime = curTime;
            return false;
        }

    }

    private SkipCheck skipCheck = new SkipCheck();


    /**
     * A registered page's non-empty app name wins. Otherwise the text before the first underscore
     * is used: "hotel_detail" gives "hotel", and "hotel" with no underscore gives itself.
     */
    public String getAppNameByPageName(String pageName) {

        FusionPage fusionPage = getFusionPage(pageName);
        if (fusionPage!=null&&!TextUtils.isEmpty(fusionPage.getAppName())) {
            return fusionPage.getAppName();
        }
        String[] appSplite = pageName.split("_");
        if (appSplite.length > 1) {
            return appSplite[0];

        } else {
            return pageName;
        }
    }

    /**
     * Derives the app name the same way as getAppNameByPageName, then maps it through appNameToId.
     * "train_list" gives "23", and a name with no mapping gives null.
     */
    public String getAppIdByName(String pageName) {

        FusionPage fusionPage = getFusionPage(pageName);
        if (fusionPage!=null&&!TextUtils.isEmpty(fusionPage.getAppName())) {
            return appNameToId.get(fusionPage.getAppName());
        }
        String[] appSplite = pageName.split("_");
        if (appSplite.length > 1) {
            return appNameToId.get(appSplite[0]);

        } else {
            return appNameToId.get(pageName);
        }
    }

    /**
     * Locks on the class. On a cache miss it scans a snapshot of appNameToId, caching each reverse
     * pair it passes. It returns on the first match, so later pairs stay uncached until a later
     * miss. "22" gives "hotel"; an unknown id gives null.
     */
    public String getAppNameById(String appId) {
        synchronized (FusionPageManager.class) {
            String appName = idToAppName.get(appId);
            if (!TextUtils.isEmpty(appName)) {
                return appName;
            }
            try {
                // Iterates a copy, so concurrent mapAppId2Name calls cannot disturb the scan.
                Map<String, String> appIdMap = new HashMap(appNameToId);
                Iterator<Entry<String, String>> iterator = appIdMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry<String, String> next = iterator.next();
                    if (next == null) continue;
                    idToAppName.put(next.getValue(), next.getKey());
                    if (next.getValue().equals(appId)) {
                        return next.getKey();
                    }
                }
            } catch (Throwable e) {
                Log.w("FusionPageManager", e);
            }
            return null;
        }
    }


    /**
     * Private so that only Holder creates the instance. It seeds the built-in name-to-id pairs.
     */
    private FusionPageManager() {
        mapAppId2Name("flight", "21");
        mapAppId2Name("hotel", "22");
        mapAppId2Name("train", "23");
        mapAppId2Name("ticket", "24");
    }

    /**
     * init and flush both have empty bodies, so calling them has no effect.
     */
    public void init() {
    }

    public void flush() {
    }

    /**
     * Returns the live stack, not a copy. Changes made by callers affect popBack and
     * getCurFusionPage.
     */
    @Deprecated
    public Stack<String> getPageStack() {
        return pageStack;
    }

    @Deprecated
    public FusionPage getCurFusionPage() {
        if (pageStack.size() == 0)
            return null;
        String pageStr;
        // A top entry such as "hotel_detail-10:15:30.123" is looked up as "hotel_detail". The
        // result is null unless that name was registered through register.
        if (!TextUtils.isEmpty(pageStr = pageStack.peek())) {
            String[] pageList = pageStr.split("-");
            return getFusionPage(pageList[0]);
        } else {
            return null;
        }
    }

    public FusionPage getFusionPage(String pageName) {
        return pages.get(pageName);
    }

    /**
     * Returns null unless the page is registered and its params JSON has a "host" key. The bundle
     * then holds every param, "host" included: {"host":"hotel_list","city":"hz"} gives host and
     * city strings.
     */
    public Bundle getRedirectBundle(String pageName) {
        FusionPage fusionPage = getFusionPage(pageName);
        if (fusionPage == null)
            return null;
        Bundle bundle = null;
        if (fusionPage.getParams() != null && JSON.parseObject(fusionPage.getParams()).containsKey("host")) {
            bundle = new Bundle();
            JSONObject params = JSON.parseObject(fusionPage.getParams());
            if (params != null) {
                Set<String> keySet = params.keySet();
                if (keySet != null) {
                    for (String key : keySet) {
                        putArgument(bundle, key, params.get(key));
                    }
                }
            }
        }
        return bundle;
    }

    /**
     * Same "host" rule as getRedirectBundle, but returns only the host value. It falls back to the
     * given name when the page is unregistered or has no host.
     */
    public String getRedirectPageName(String pageName) {
        FusionPage fusionPage = getFusionPage(pageName);
        if (fusionPage == null)
            return pageName;
        String redirectPageName = pageName;
        JSONObject params;
        if (fusionPage.getParams() != null && (params = JSON.parseObject(fusionPage.getParams())).containsKey("host")) {
            redirectPageName = params.getString("host");
        }
        return redirectPageName;
    }

    /**
     * Null or empty params become "{}", so later JSON parsing yields an empty object rather than
     * null. Every page registered here gets the single action "init".
     */
    public FusionPageManager register(String pageName, String url, String params, String notifyList) {
        if (TextUtils.isEmpty(params))
            params = "{}";
        FusionPage page = new FusionPage(notifyList, pageName, url, params, new String[]{"init"});
        pages.put(pageName, page);
        return this;
    }

    public FusionPageManager register(String pageName, String url) {
        return register(pageName, url, null, null);
    }

    public FusionPageManager register(String pageName, String url, String params) {
        return register(pageName, url, params, null);
    }

    /**
     * Writes only the forward map. A pair already cached in idToAppName by getAppNameById is not
     * replaced by this call.
     */
    public void mapAppId2Name(String name, String appId) {
        appNameToId.put(name, appId);
    }

    /**
     * Only non-empty names are ever added, through registerTemplateApiName.
     */
    public boolean isTemplate(String apiName) {
        return templateApiNames.contains(apiName);
    }


    /**
     * Page params go in first, then message params, and a later put replaces an earlier one with
     * the same key. Page {"from":"home","size":10} with message {"size":20} gives from="home" and
     * size=20.
     */
    private static Bundle buildArguments(FusionMessage message, FusionPage fusionPage) {
        Bundle bundle = new Bundle();
        if (fusionPage != null && fusionPage.getParams() != null) {
            JSONObject params = JSON.parseObject(fusionPage.getParams());
            if (params != null) {
                Set<String> keySet = params.keySet();
                if (keySet != null) {
                    for (String key : keySet) {
                        putArgument(bundle, key, params.get(key));
                    }
                }
            }
        }
        if (message != null) {
            Set<Entry<String, Object>> entries = message.getParams().entrySet();
            Iterator<Entry<String, Object>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Entry<String, Object> next = iterator.next();
                String key = (String) next.getKey();
                Object value = next.getValue();
                putArgument(bundle, key, value);
            }
        }
        return bundle;
    }

    /**
     * A null value is skipped, so the key is absent rather than null. Map is tested before
     * Serializable, so map values such as JSON objects become JSON text rather than serialized
     * objects.
     */
    private static void putArgument(Bundle bundle, String key, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Map) {
            // The receiver gets a string for a map value and has to parse it back itself.
            bundle.putString(key, JSON.toJSONString(value));
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof String[]) {
            bundle.putStringArray(key, (String[]) value);
        } else if (value instanceof int[]) {
            bundle.putIntArray(key, (int[]) value);
        } else {
            // Any value that matched none of the earlier branches is stored as its JSON text.
            bundle.putString(key, JSON.toJSONString(value));
        }
    }


    /**
     * Uses only the message's params. No registered page defaults are merged in.
     */
    public static Bundle getBundleFromMsg(FusionMessage fusionMessage) {
        return buildArguments(fusionMessage, null);
    }

    /**
     * If a fragment tagged pageName already exists, the back stack is popped to the entry with
     * that name, keeping the entry. The fragment gets the new bundle and pageStack is trimmed to
     * it, and that fragment is returned. Otherwise a new page is opened, but null is returned
     * because fragment stays unset.
     */
    public Fragment gotoPage(Activity context, FragmentManager fragmentManager, String pageName, Bundle bundle, int[] customAnimations) {
        if (logEnabled) {
            ConcatDebugLogger.logMessage("gotoPage,pageName:", pageName, UniApi.getLogger(), "FusionPageManager");
            if (bundle != null)
                UniApi.getLogger().d("FusionPageManager", PrefixedBuilderFactory.newBuilder("bundle:").append(bundle.toString()).toString());
        }
        Fragment fragment = null;
        if (fragmentManager != null) {
            fragment = fragmentManager.findFragmentByTag(pageName);
        }
        if (fragment != null) {
            // the page is already in the back stack: return to it and reset its data
            try {
                // Runs synchronously, so the target fragment is already on top before its data is
                // reset. A failed pop or cast is only logged.
                fragmentManager.popBackStackImmediate(pageName, 0);
                ((TripBaseFragment) fragment).onFragmentDataReset(bundle);
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
            // This runs outside the try block, so pageStack is trimmed even when the pop or reset
            // above failed.
            popBack(pageName);
        } else {
            openPage(context, fragmentManager, pageName, bundle, customAnimations, true);
        }
        return fragment;
    }

    /**
     * Always opens with isCache true and resolves the page through the intent lookup, never the
     * current activity's info.
     */
    @Nullable
    protected Fragment openPage(Activity context, FragmentManager fragmentManager, String pageName, Bundle bundle, int[] customAnimations, boolean bannerBar) {
        return openPageWithNewFragmentManager(context, true, fragmentManager, pageName, bundle, customAnimations, bannerBar, false);
    }

    @Nullable
    public Fragment openPage(Activity context, boolean isCache, FragmentManager fragmentManager, FusionMessage fusionMessage, boolean hasBackBar) {
        if (fragmentManager == null) {
            UniApi.getLogger().e("FusionPageManager", "FragmentManager: is null.");
            return null;
        } else {
            if (fusionMessage != null && fusionMessage.getScheme() == FusionMessage.SCHEME.Page) {
                String pageName = fusionMessage.getActor();
                if (TextUtils.isEmpty(pageName))
                    return null;
                Bundle bundle = buildArguments(fusionMessage, null);

                Integer anim = (Integer) fusionMessage.getParam("anime_type");


                return openPageWithNewFragmentManager(context, isCache, fragmentManager, pageName, bundle, fusionMessage.getAnimations(), hasBackBar, false);
            }
            return null;
        }
    }

    /**
     * Fragments are added to the first child of android.R.id.content, the root of the activity's
     * layout. That child must exist and carry the id used as the container.
     */
    public static int getFragmentContainerId(Activity curActivity) {
        return ((ViewGroup) curActivity.findViewById(android.R.id.content)).getChildAt(0).getId();
    }

    /**
     * Removes only the top entry and does nothing when the stack is empty.
     */
    @Deprecated
    public void popBack() {
        if (pageStack.size() == 0) {
            return;
        }
        try {
            pageStack.pop();
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * Pops until the top entry's name part equals pageName, leaving that entry on top. With [a, b,
     * c] and c on top, popBack("a") pops c and b; an absent name empties the stack.
     */
    @Deprecated
    public void popBack(String pageName) {
        if (pageStack.size() == 0) {
            return;
        }
        try {
            while (pageStack.size() > 0) {
                String[] pageList = pageStack.peek().split("-");
                if (pageList[0].equals(pageName)) {
                    return;
                }
                pageStack.pop();
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }

    }

    /**
     * Builds, tags and commits a new fragment for pageName, and records it on pageStack. Any
     * failure along the way is logged and yields null. This overload is not synchronized and names
     * the fragment with pageName.
     */
    @Nullable
    public Fragment openPageWithNewFragmentManager(Activity context, boolean isCache, FragmentManager fragmentManager, String pageName, Bundle bundle, int[] customAnimations, boolean isHasBackBar, boolean loadLayouByActivityInfo) {
        if (logEnabled) {
            ConcatDebugLogger.logMessage("openPageWithNewFragmentManager,pageName:", pageName,UniApi.getLogger(), "FusionPageManager");
            if (bundle != null)
                UniApi.getLogger().d("FusionPageManager", PrefixedBuilderFactory.newBuilder("bundle:").append(bundle.toString()).toString());
        }

        // ignore repeated opens of the same page within a short interval
        synchronized (skipCheck) {
            // A rejected repeat returns before any lookup. An accepted open that later fails still
            // counts as the last click.
            if (skipCheck.isFastClick(pageName)) {
                return null;
            }
        }


        try {
            FragmentTransaction ft = null;
            String fragmentName = null;
            String params = null;

            boolean zIsHide = false;
            TripBaseFragment tripBaseFragment = null;
            Bundle mBundle = null;
            String fragmentPageName;
            // Any exception here, or later in the method, is caught at the end and the method
            // returns null.
            ActivityInfo ai = (ActivityInfo) context.getPackageManager().getActivityInfo(context.getComponentName(), 128);

            // When asked, the fragment class and params come from the current activity's own
            // metadata instead of a lookup by page name.
            if (loadLayouByActivityInfo && (ai != null)) {
                fragmentName = ai.metaData.getString("fragment");
                // The params metadata is stored URL-encoded. Decoding gives JSON text, and "{}" is
                // used when the entry is absent.
                params = URLDecoder.decode(ai.metaData.getString("params", "{}"));
                fragmentPageName = pageName;
            } else {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setPackage(context.getPackageName());
                intent.setData(Uri.parse("zenvelix://" + pageName));
                ActivityInfo fragmentActivityInfo = intent.resolveActivityInfo(context.getPackageManager(), 128);
                if (fragmentActivityInfo == null)
                    return null;
                fragmentName = fragmentActivityInfo.metaData.getString("fragment");
                params = URLDecoder.decode(fragmentActivityInfo.metaData.getString("params", "{}"));
                fragmentPageName = pageName;
            }
            // The named class must be a TripBaseFragment with a public no-arg constructor, or the
            // error is caught and null returned.
            tripBaseFragment = (TripBaseFragment) context.getClassLoader().loadClass(fragmentName).newInstance();

            // Wraps the metadata params so buildArguments can parse them. The caller's bundle is
            // then laid over them: metadata tab="1" with caller tab="2" gives "2".
            FusionPage fusionPage = new FusionPage(null, null, params);

            mBundle = buildArguments(null, fusionPage);
            if (bundle != null) {
                mBundle.putAll(bundle);
            }


            tripBaseFragment.setArguments(mBundle);
            tripBaseFragment.setPageName(pageName);
            // A "nickname" argument overrides the page name as tag. The same tag names the
            // fragment, the back-stack entry and the pageStack entry, so gotoPage must later
            // search by that tag.
            String tag = mBundle.containsKey("nickname")?mBundle.getString("nickname"):fragmentPageName;
            ft = fragmentManager.beginTransaction();
            // Animations and hiding apply only when both are requested. The array must then hold
            // at least four resource ids: enter, exit, pop-enter, pop-exit.
            if (customAnimations != null && isCache) {


                ft.setCustomAnimations(customAnimations[0], customAnimations[1], customAnimations[2], customAnimations[3]);
                Fragment currentFragment = fragmentManager.findFragmentById(FusionPageManager.getFragmentContainerId(context));
                // The current fragment is hidden only for the exit animation out-to-left or the
                // pop-exit out-to-right. Otherwise it stays visible beneath the new one.
                if (currentFragment != null && (R.anim.activity_out_to_left == customAnimations[1] || R.anim.activity_out_to_right == customAnimations[3])) {
                    ft.hide(currentFragment);
                    zIsHide = true;
                }
            }
            // A page-leave event is tracked only when nothing was hidden and the back stack
            // already has an entry.
            if (!zIsHide) {
                if (fragmentManager.getBackStackEntryCount() > 0)
                    TripUserTrack.getInstance().trackPageLeave(TripUserTrack.getInstance().getObject());
            }

            ft.add(getFragmentContainerId(context), tripBaseFragment, tag);
            ft.addToBackStack(tag);
            // The transaction runs later and may commit after the activity has saved state.
            // pageStack is still pushed immediately, for example with "hotel_list-14:03:07.250".
            ft.commitAllowingStateLoss();
            pageStack.push(tag + "-" + new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()));

            return tripBaseFragment;
        } catch (Throwable e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().e("FusionPageManager", "Fragment.error:" + pageName, e);
        }
        return null;
    }

    /**
     * Same steps as the overload above, but synchronized on the manager. A non-empty pvPage
     * replaces the tag, and the fragment's page name is set to the tag rather than pageName.
     */
    @Nullable
    public synchronized Fragment openPageWithNewFragmentManager(Activity context, boolean isCache, FragmentManager fragmentManager, String pageName, String pvPage, Bundle bundle, int[] customAnimations, boolean isHasBackBar, boolean loadLayouByActivityInfo) {
        if (logEnabled) {
            UniApi.getLogger().d("FusionPageManager", "openPageWithNewFragmentManager,pageName:" + pageName);
            if (bundle != null)
                UniApi.getLogger().d("FusionPageManager", "bundle:" + bundle.toString());
        }

        synchronized (skipCheck) {
            if (skipCheck.isFastClick(pageName)) {
                return null;
            }
        }
        try {
            FragmentTransaction ft = null;
            String fragmentName = null;
            String params = null;

            boolean zIsHide = false;
            TripBaseFragment tripBaseFragment = null;
            Bundle mBundle = null;
            String fragmentPageName;
            ActivityInfo ai = (ActivityInfo) context.getPackageManager().getActivityInfo(context.getComponentName(), 128);

            if (loadLayouByActivityInfo && (ai != null)) {
                fragmentName = ai.metaData.getString("fragment");
                params = URLDecoder.decode(ai.metaData.getString("params", "{}"));
                fragmentPageName = pageName;
            } else {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setPackage(context.getPackageName());
                intent.setData(Uri.parse("zenvelix://" + pageName));
                ActivityInfo fragmentActivityInfo = intent.resolveActivityInfo(context.getPackageManager(), 128);
                if (fragmentActivityInfo == null)
                    return null;
                fragmentName = fragmentActivityInfo.metaData.getString("fragment");
                params = URLDecoder.decode(fragmentActivityInfo.metaData.getString("params", "{}"));
                fragmentPageName = pageName;
            }
            tripBaseFragment = (TripBaseFragment) context.getClassLoader().loadClass(fragmentName).newInstance();

            FusionPage fusionPage = new FusionPage(null, null, params);

            mBundle = buildArguments(null, fusionPage);
            if (bundle != null) {
                mBundle.putAll(bundle);
            }
            tripBaseFragment.setArguments(mBundle);
            String tag = null;
            // Tag precedence is pvPage, then the "nickname" argument, then the page name.
            if (TextUtils.isEmpty(pvPage)) {
                tag = mBundle.containsKey("nickname")?mBundle.getString("nickname"):fragmentPageName;
            } else {
                tag = pvPage;
            }

            tripBaseFragment.setPageName(tag);
            ft = fragmentManager.beginTransaction();
            if (customAnimations != null && isCache) {


                ft.setCustomAnimations(customAnimations[0], customAnimations[1], customAnimations[2], customAnimations[3]);
                Fragment currentFragment = fragmentManager.findFragmentById(FusionPageManager.getFragmentContainerId(context));
                if (currentFragment != null && (R.anim.activity_out_to_left == customAnimations[1] || R.anim.activity_out_to_right == customAnimations[3])) {
                    ft.hide(currentFragment);
                    zIsHide = true;
                }
            }
            if (!zIsHide) {
                if (fragmentManager.getBackStackEntryCount() > 0)
                    TripUserTrack.getInstance().trackPageLeave(TripUserTrack.getInstance().getObject());
            }

            ft.add(getFragmentContainerId(context), tripBaseFragment, tag);
            ft.addToBackStack(tag);
            ft.commitAllowingStateLoss();
            pageStack.push(tag + "-" + new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()));
            return tripBaseFragment;
        } catch (Throwable e) {
            Log.w("StackTrace", e);
            UniApi.getLogger().e("FusionPageManager", "Fragment.error:" + pageName, e);
        }
        return null;
    }

    /**
     * Passes isCache false, so no custom animations are set and the current fragment is never
     * hidden.
     */
    @Nullable
    public Fragment gotoPageWithFragmentManager(Activity context, FragmentManager fragmentManager, FusionMessage message, boolean hasBackBar) {
        return gotoPageWithFragmentManager(context, false, fragmentManager, message, hasBackBar);
    }

    /**
     * Like the public openPage, it accepts only Page-scheme messages with an actor, but passes the
     * caller's isCache and casts the result.
     */
    @Nullable
    public Fragment gotoPageWithFragmentManager(Activity context, boolean isCache, FragmentManager fragmentManager, FusionMessage fusionMessage, boolean hasBackBar) {
        if (logEnabled && fusionMessage != null) {
            UniApi.getLogger().d("FusionPageManager", "gotoPageWithFragmentManager:pageName" + fusionMessage.getActor());
        }
        if (fragmentManager == null) {
            UniApi.getLogger().e("FusionPageManager", "FragmentManager: is null.");
            return null;
        } else {
            if (fusionMessage != null && fusionMessage.getScheme() == FusionMessage.SCHEME.Page) {
                String pageName = fusionMessage.getActor();
                if (TextUtils.isEmpty(pageName))
                    return null;
                Bundle bundle = buildArguments(fusionMessage, null);

                Integer anim = (Integer) fusionMessage.getParam("anime_type");
                TripBaseFragment fragment = (TripBaseFragment) openPageWithNewFragmentManager(context, isCache, fragmentManager, pageName, bundle, fusionMessage.getAnimations(), hasBackBar, false);

                return fragment;
            }
            return null;
        }
    }

    /**
     * Asks the context when it is an IPageSwitcher, otherwise the top activity. It returns false
     * when neither is available.
     */
    public boolean isFragmentTop(Context context, String pageName) {
        boolean bottomFragmnt = false;
        if (context instanceof IPageSwitcher) {
            bottomFragmnt = ((IPageSwitcher) context).isFragmentTop(pageName);
        } else {
            IPageSwitcher activity = TripBaseActivity.getTopActivity();
            if (activity != null)
                bottomFragmnt = activity.isFragmentTop(pageName);
        }
        return bottomFragmnt;
    }


    /**
     * 注册View模板ApiName
     *
     * @param templateApiName view模板ApiName
     * @return 当前对象
     */
    public FusionPageManager registerTemplateApiName(String templateApiName) {
        if (!TextUtils.isEmpty(templateApiName)) {
            templateApiNames.add(templateApiName);
        }
        return this;
    }

    /**
     * Follows one "host" hop. It returns the host's registered page after overwriting that shared
     * object's params with the original page's params, so later lookups of the host see them. It
     * returns null when the host is unregistered.
     */
    public FusionPage handleRedirect(String pageName) {
        FusionPage fusionPage = getFusionPage(pageName);
        if (fusionPage == null)
            return fusionPage;
        if (fusionPage.getParams() != null) {
            JSONObject params = JSON.parseObject(fusionPage.getParams());
            if (params.containsKey("host")) {
                String redirectPageName = params.getString("host");
                String oldParams = fusionPage.getParams();
                fusionPage = getFusionPage(redirectPageName);
                if (fusionPage != null)
                    fusionPage.setParams(oldParams);
            }
        }
        return fusionPage;
    }
}
