/*
 * Decides whether a web page opens inside a bottom multi-tab layout or a top-bar layout, based on
 * the remote multi-tab config list. The constructor walks the configs in order and skips any that
 * are outside their activity window, below the device score threshold or above the process memory
 * threshold. It passes each remaining config to buildTabs until one yields a match. buildTabs
 * fills tabList, indexMap, the flags and currentJsonObject, which the getters and
 * setBottomTabBarStyle then read. Nothing changes this state after construction.
 */
package mivevan.android.unicorn.multitab;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.DeviceScoreUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.uikit.bottomtabbar.BottomTabBar;
import mivevan.android.unicorn.TabWebviewFragment;
import mivevan.android.unicorn.TopbarWebviewFragment;
import mivevan.android.unicorn.util.CacheKeyHelper;
import mivevan.android.unicorn.util.H5Utils;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.PreloadConfigManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.bridge.BundleFactory;

public class MultiTabConfigHelper {

    /**
     * Holds at most five tab items. It is cleared again when the config contains no tab matching
     * the page.
     */
    private List<TabbarItemBean> tabList = new ArrayList<>();
    /**
     * Maps each tab_name to its position. A duplicate name keeps the last position written.
     */
    private HashMap<String, Integer> indexMap = new HashMap<>();

    /**
     * Becomes true only when a bottom tab matched the opened page.
     */
    private boolean multiTab = false;
    private boolean scrollHideTabBar = false;
    /**
     * Becomes true when the page matched a top-bar item that is not bound to a bottom tab.
     */
    private  boolean topBar = false;
    /**
     * Index of the matched tab. If several tabs match, the last one wins; if none matches, it
     * stays 0.
     */
    private int defaultSelectTabIndex = 0;

    //命中的配置
    private JSONObject currentJsonObject;
    /**
     * Set only in the top-bar-only case, to that config's page_key.
     */
    private String currentPageKeyConfig;

    /**
     * args must be non-null. Its "url" is compared with the config URLs through CacheKeyHelper
     * keys, not as raw strings.
     */
    public MultiTabConfigHelper(Bundle args) {
        String bundleUrl = args.getString("url");
        try {
            JSONArray arrayConfigs = PreloadConfigManager.getInstance().getMultiTabConfig();
            // A null config array simply skips the loop, leaving every flag false.
            for (int i = 0; arrayConfigs != null && i < arrayConfigs.size(); i++) {
                JSONObject jsonObject = arrayConfigs.getJSONObject(i);
                //满足活动时间才生效，没有设置活动时间也生效
                if (isInActivityTime(jsonObject, true)) {
                    boolean isDeviceScoreSatisfied = true;
                    if (jsonObject.containsKey("device_score_threshold")) {
                        // The config applies only when the score is at least the threshold. With a
                        // threshold of 60, for example, a score of 59 skips the config and a score
                        // of 60 passes.
                        int threshold = jsonObject.getIntValue("device_score_threshold");
                        int deviceScore = DeviceScoreUtils.getDeviceScore();
                        if (deviceScore < threshold) {
                            isDeviceScoreSatisfied = false;
                            LogHelper.w("MultiTabConfigHelper", "设备评分低于阈值: " +deviceScore);
                        }
                    }
                    //1.满足设备等级，没有设置不判断,小于设置的阈值，不走多tab，但是要记录
                    if (isDeviceScoreSatisfied) {
                        //2.内存超过阈值，不走多tab，但也要记录
                        if(isMemoryHealthy(jsonObject)) {
                            // The scan stops at the first config that yields a tab or top-bar
                            // match. Configs rejected by the checks are skipped, not treated as
                            // the end.
                            if(buildTabs(jsonObject, args, bundleUrl)){
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception thrown while checking or building any config ends the whole scan. Later
            // configs are not tried, and state already set is kept.
            LogHelper.e("MultiTabConfigHelper", e.getMessage(), e);
        }
    }

    /**
     * 判断当前时间是否在配置的活动时间内
     * @param jsonObject 配置项
     * @param isDefaultInActivityTime 未配置活动时间时的返回值
     * @return 是否在活动时间内
     */
    private static boolean isInActivityTime(JSONObject jsonObject, boolean isDefaultInActivityTime) {
        try {
            // If only one of the two keys is present, the method returns the default. If both are
            // present but either is empty, it returns false.
            if (jsonObject.containsKey("start_time") && jsonObject.containsKey("end_time")) {
                String startTimeStr = jsonObject.getString("start_time");
                String endTimeStr = jsonObject.getString("end_time");
                if (!TextUtils.isEmpty(startTimeStr) && !TextUtils.isEmpty(endTimeStr)) {
                    // The times are parsed in the device's default time zone. The window includes
                    // the start and excludes the end.
                    Date startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTimeStr);
                    Date endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTimeStr);
                    long now = System.currentTimeMillis();
                    if (now >= startTime.getTime() && now < endTime.getTime()) {
                        return true;
                    }
                }

                LogHelper.i("MultiTabConfigHelper", "不在活动时间内");
                return false;
            } else {
                return isDefaultInActivityTime;
            }
        } catch (Exception e) {
            LogHelper.e("MultiTabConfigHelper", e.getMessage(), e);
            // A parse failure returns false, not the default, so a malformed time disables the
            // config.
            return false;
        }
    }

    private boolean isMemoryHealthy(JSONObject jsonObject) {
        try {
            // Without mem_threshold the check passes. Any error while reading memory also passes,
            // so a failure here never blocks tabs.
            if (jsonObject.containsKey("mem_threshold")) {
                int limit = jsonObject.getIntValue("mem_threshold");
                ActivityManager mActivityManager = (ActivityManager) StaticContext.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
                // The total private dirty size is in kilobytes, and the integer division converts
                // it to megabytes. For example, 204900 KB becomes 200, which passes a threshold of
                // 200 because only values strictly above the threshold fail.
                int totalMem = mActivityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()})[0].getTotalPrivateDirty() / 1024; //转为MB单位
                LogHelper.d("MultiTabConfigHelper", "totalMem: " +totalMem);
                if (totalMem > limit) {
                    LogHelper.w("MultiTabConfigHelper", "内存健康度超阈值: " + totalMem);
                    return false;
                }
            }
            return true;
        } catch (Throwable e) {
            LogHelper.e("memoryHealth", e.getMessage(), e);
            return true;
        }
    }

    /**
     * 设置tab bar样式
     */
    public void setBottomTabBarStyle(BottomTabBar tabBar) {
        // Does nothing until the constructor has matched a config and that config has a tab_bar
        // object.
        if(currentJsonObject != null){
            JSONObject jsonObject = currentJsonObject.getJSONObject("tab_bar");
            if(jsonObject != null){
                // Once background_image is present, background is ignored. This holds even when
                // the image value is not an http URL, in which case no background is set at all.
                if (jsonObject.containsKey("background_image")) {//背景色与背景图，二选一
                    String imageBack = jsonObject.getString("background_image");
                    if (imageBack != null && imageBack.startsWith("http")){
                        Bitmap bitmap = H5Utils.getBitmapByUrl(imageBack);
                        tabBar.setBarBackgroundDrawable(new BitmapDrawable(bitmap));
                    }
                } else if (jsonObject.containsKey("background")) {
                    String back = jsonObject.getString("background");
                    if (back != null && back.startsWith("#")){
                        tabBar.setBarBackgroundColor(back);
                    }
                }
                // Each colour is applied only if it starts with '#'.
                String textColor = jsonObject.getString("text_color");
                if (textColor != null && textColor.startsWith("#")) {
                    tabBar.setInActiveColor(textColor);
                }
                String activeTextColor = jsonObject.getString("active_text_color");
                if (activeTextColor != null && activeTextColor.startsWith("#")) {
                    tabBar.setActiveColor(activeTextColor);
                }
            }
        }
    }

    /**
     * 构建tab bean
     */
    private boolean buildTabs(JSONObject argsJsonObject, Bundle bundle, String bundleUrl) {
        String pageKey = argsJsonObject.getString("page_key");
        // The opened page's key. Every tab and top-bar URL is keyed with the same page_key, so
        // matching compares keys.
        String cacheKey = CacheKeyHelper.getKey(pageKey, bundleUrl, false);

        JSONObject tabBarObject = argsJsonObject.getJSONObject("tab_bar");
        JSONArray tabArray = tabBarObject.getJSONArray("items");

        HashMap<String, Object> activeTabMap = new HashMap<>();
        String activeTab = null;

        // top_bar is optional, and only its array form is read.
        Object topBarObj =  argsJsonObject.get("top_bar");
        if (topBarObj instanceof JSONArray) {
            JSONArray topBar = (JSONArray) topBarObj;
            for (int i = 0; i < topBar.size(); i++) {
                JSONObject tmpItemObj = topBar.getJSONObject(i);
                if (tmpItemObj != null) {
                    String tabBarName = tmpItemObj.getString("tab_bar");
                    if (!TextUtils.isEmpty(tabBarName)) {
                        // Top-bar items that name a tab_bar are indexed by that name. The bottom
                        // tab with that name then hosts a TopbarWebviewFragment.
                        activeTabMap.put(tabBarName, tmpItemObj);
                    }

                    //查找active的tabBar
                    if (TextUtils.isEmpty(activeTab)) {
                        JSONArray itemsOfTopBar = tmpItemObj.getJSONArray("items");
                        for (int j = 0; j < itemsOfTopBar.size(); j++) {
                            JSONObject item = itemsOfTopBar.getJSONObject(j);
                            String tabPageKey = CacheKeyHelper.getKey(pageKey, item.getString("url"), false);
                            if (TextUtils.equals(cacheKey, tabPageKey)) {
                                activeTab = tabBarName;
                                if (TextUtils.isEmpty(tabBarName)) {
                                    this.topBar = true;
                                    this.currentJsonObject = tmpItemObj;
                                    this.currentPageKeyConfig = pageKey;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Only the first five items become tabs; any further items are dropped.
        for (int i = 0; i < tabArray.size() && i < 5; i++) {
            JSONObject itemObject = tabArray.getJSONObject(i);
            String tabUrl = itemObject.getString("url");
            String tabName = itemObject.getString("tab_name");
            String tabIcon = itemObject.getString("icon");
            String tabActiveIcon = itemObject.getString("active_icon");
            String tabText = itemObject.getString("text");

            Bundle tempBundle;
            String key = CacheKeyHelper.getKey(pageKey, tabUrl, false);
            // A tab is selected when its own URL key equals the page's key, or when it owns the
            // top bar containing the page. Selecting a tab replaces currentJsonObject with the
            // whole config.
            if (TextUtils.equals(cacheKey, key) || TextUtils.equals(tabName, activeTab)) {
                defaultSelectTabIndex = i;
                multiTab = true;
                this.currentJsonObject = argsJsonObject;
                // The selected tab keeps the page's original bundle. Every other tab gets a new
                // bundle holding only its url.
                tempBundle = bundle;
                if (tabBarObject.containsKey("scroll_hide")) {
                    scrollHideTabBar = tabBarObject.getBooleanValue("scroll_hide");
                }
            } else {
                tempBundle = BundleFactory.createBundle("url", tabUrl);
            }
            // Every tab bundle carries this marker, whether it is the selected tab or not.
            tempBundle.putString("_fli_multi_tab", "true");


            TabbarItemBean tabbarItemBean = new TabbarItemBean();
            tabbarItemBean.setId(tabName);
            tabbarItemBean.setArgs(tempBundle);
            tabbarItemBean.setUncheckedTitle(tabText);
            tabbarItemBean.setUncheckedIconUrl(tabIcon);
            if (!TextUtils.isEmpty(tabActiveIcon)) {
                tabbarItemBean.setCheckedIconUrl(tabActiveIcon);
            }

            // A tab named by a top-bar item also receives that item's config and the page_key in
            // its bundle.
            if (activeTabMap.containsKey(tabName)) {//有顶bar
                tabbarItemBean.setFragmentClass(TopbarWebviewFragment.class);
                tempBundle.putSerializable("top_bar_config", (Serializable) activeTabMap.get(tabName));
                tempBundle.putString("page_key", pageKey);
            } else {//普通h5
                tabbarItemBean.setFragmentClass(TabWebviewFragment.class);
            }
            tabList.add(tabbarItemBean);
            indexMap.put(tabName,i);
        }

        // Without a selected tab the built list is discarded, even when topBar is set. In that
        // case the result depends on topBar alone.
        if(!multiTab) {
            tabList.clear();
            indexMap.clear();
        }
        return multiTab || topBar;
    }

    public boolean isMultiTab() {
        return multiTab;
    }

    public boolean isTopBar() {
        return topBar;
    }

    public boolean isScrollHideTabBar() {
        return scrollHideTabBar;
    }

    public int getDefaultSelectTabIndex() {
        return defaultSelectTabIndex;
    }

    public List<TabbarItemBean> getTabList() {
        return tabList;
    }

    public HashMap<String, Integer> getIndexMap() {
        return indexMap;
    }

    public JSONObject getCurrentJsonObject() {
        return currentJsonObject;
    }

    public String getCurrentPageKeyConfig() {
        return currentPageKeyConfig;
    }
}
