/*
 * Decides whether a hot-start splash may appear when the app returns to the foreground. loadConfig
 * reads a switch object through the config service to set the enabled flag, the page white list
 * and the background timeout. shouldShowSplash then requires the feature to be enabled and not
 * suppressed. It also needs a background timestamp from SplashManager2 older than the timeout, and
 * a current page whose name is on the white list. The page name is taken from the url of a web or
 * weex container page. Otherwise it comes from the spm value of the visible TripBaseFragment or of
 * the activity.
 */
package com.taobao.trip.splash.splashmama;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.track.TrackParams;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.splash.splashmama.splashswitch.SplashSwitch_;

import mivevan.android.context.RunningPageStack;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SplashHotRuleManager {
    /**
     * Page names on which a hot splash may appear: either spm values or container urls without
     * their query part.
     */
    private List<String> whiteList = new ArrayList<>();
    private boolean suppressed = false;
    /**
     * Background timeout in seconds, 1200 by default. It is static, so loadConfig overwrites the
     * value shared by every instance.
     */
    public static int timeoutSeconds = 20 * 60;

    /*是否启用热启动*/
    private boolean enabled = true;
    private SplashSwitch_ splashSwitch;

    /**
     * enabled follows the god switch. The white list starts from the defaults and is replaced by
     * the comma-separated config value when that value yields any entries.
     */
    public void loadConfig() {
        splashSwitch = new SplashSwitch_();
        UniApi.getConfigService().loadConfig(splashSwitch);
        enabled = splashSwitch.godSwitch.matches();
        whiteList.addAll(Arrays.asList(SplashOrangeConstant.defaultWhiteList));
        try {
            String whiteListConfig = splashSwitch.hotWhiteList.value;
            if (!TextUtils.isEmpty(whiteListConfig)) {
                String[] split = whiteListConfig.split(",");
                // Splitting a non-empty value can still give no elements, for example "," splits
                // to an empty array, and in that case the defaults are kept.
                if (split.length > 0) {
                    whiteList.clear();
                    whiteList.addAll(Arrays.asList(split));
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("SplashManager", "white list update error", e);
            whiteList.clear();
            whiteList.addAll(Arrays.asList(SplashOrangeConstant.defaultWhiteList));
        }
        try {
            // A missing or non-numeric value makes parseInt throw, which falls back to 1200
            // seconds.
            timeoutSeconds = Integer.parseInt(splashSwitch.backgroundTime.value);
        } catch (Throwable e) {
            UniApi.getLogger().e("SplashManager", e);
            timeoutSeconds = 20 * 60;
        }
    }

    public boolean shouldShowSplash() {
        if (!enabled) return false;
        if (suppressed) return false;
        long backgroundTime = SplashManager2.getInstance().getBackgroundTime();
        boolean timeout = false;
        // -1 means no background time has been recorded since the last reset in
        // SplashManager2.showHotSplash, so the app never counts as timed out. Example: with 1200 s
        // the threshold is 1,200,000 ms, and a background of 25 minutes (1,500,000 ms) exceeds it.
        if (backgroundTime != -1) {
            timeout = System.currentTimeMillis() - backgroundTime > timeoutSeconds * 1000;
        }
        if (timeout) {
            Activity currentPageActivity = RunningPageStack.getTopActivity();
            boolean isSupport = false;
            if (currentPageActivity != null) {
                String pageName = null;
                boolean isOutterUrl = false;
                if (currentPageActivity instanceof FragmentActivity) {
                    try {
                        Intent intent = ((FragmentActivity) currentPageActivity).getIntent();
                        Uri uri = intent.getData();
                        if (uri != null) {
                            String scheme = uri.getScheme();
                            String host = uri.getHost();
                            // Web and weex container pages are recognized by scheme and host.
                            // Their page name is the url extra up to any '?', so "path/page?x=1"
                            // gives "path/page".
                            if ("zenvelix".equals(scheme) && Utils.multiEquals(host, "webview", "act_webview",
                                    "weex_view", "weex_router")) {
                                String url = intent.getStringExtra("url");
                                if (!TextUtils.isEmpty(url)) {
                                    if (!url.contains("?")) {
                                        pageName = url;
                                        isOutterUrl = true;
                                    } else {
                                        String[] split = url.split("\\?");
                                        if (split != null && split.length > 0) {
                                            pageName = split[0];
                                            isOutterUrl = true;
                                        }
                                    }
                                }
                            }
                        }

                        // Native pages: the spm of the first visible TripBaseFragment in
                        // fragment-manager order is preferred, and otherwise the activity's spm if
                        // it implements TrackParams.
                        if (!isOutterUrl) {
                            TripBaseFragment currentFragment = null;
                            FragmentActivity fragmentActivity = (FragmentActivity) currentPageActivity;
                            if (!fragmentActivity.isFinishing()) {
                                FragmentManager fm = fragmentActivity.getSupportFragmentManager();
                                if (fm != null) {
                                    try {
                                        List<Fragment> fragments = fm.getFragments();
                                        Iterator<Fragment> iterator = fragments.iterator();
                                        while (iterator.hasNext()) {
                                            Fragment item = iterator.next();
                                            if (item instanceof TripBaseFragment && item.isVisible()) {
                                                currentFragment = (TripBaseFragment) item;
                                                break;
                                            }
                                        }
                                    } catch (Throwable e) {
                                        UniApi.getLogger().e("SplashManager", e);
                                    }
                                }
                            }
                            if (currentFragment == null) {
                                if (currentPageActivity instanceof TrackParams) {
                                    String pageSpmCnt = ((TrackParams) currentPageActivity).getPageSpmCnt();
                                    if (!TextUtils.isEmpty(pageSpmCnt)) {
                                        pageName = pageSpmCnt;
                                    }
                                }
                            } else {
                                String pageSpmCnt = currentFragment.getSpmCnt();
                                if (!TextUtils.isEmpty(pageSpmCnt)) {
                                    pageName = pageSpmCnt;
                                }
                            }
                        }
                    } catch (Throwable e) {
                        UniApi.getLogger().e("SplashManager", e);
                    }
                }
                // A top activity that is not a FragmentActivity, or a page without a name, never
                // qualifies.
                if (!TextUtils.isEmpty(pageName)) {
                    isSupport = whiteList.contains(pageName);
                }
            }
            return isSupport;
        }
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Suppression blocks splashes until SplashManager2.showHotSplash clears it on the next
     * foreground event.
     */
    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }
}
