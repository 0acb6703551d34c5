/*
 * Chooses which splash screen to show at start-up and prepares its assets. getInstance builds one
 * instance from the application context, takes the first-install and upgrade flags from
 * VersionHelper and runs init. init reads the cached config and item list from SplashCache, picks
 * an item and records whether its image and video files exist locally. SplashRouterManager reads
 * the results through isUpgraded, hasVideoSplash, hasImageSplash and getCurrentItem.
 */
package com.taobao.trip.splash;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.splash.cache.DisplayStatus;
import com.taobao.trip.splash.cache.SplashCache;
import com.taobao.trip.splash.request.SplashConfig;
import com.taobao.trip.splash.request.SplashItem;
import com.taobao.trip.splash.utils.ResUtils;

import java.io.File;
import java.util.List;

public final class SplashManager {
    public static transient volatile IpChange $ipChange;
    private static String TAG = SplashManager.class.getSimpleName() + "_2";
    private static boolean firstInstall;
    private static SplashManager instance = null;
    private static boolean upgraded;
    /**
     * Set only by init, and only when upgraded is false, like displayStatus and config.
     */
    private SplashCache cache;
    private SplashItem currentItem;
    private DisplayStatus displayStatus;
    private boolean hasBgImage;
    private boolean hasVideo;
    private SplashConfig config;
    private Bitmap bgBitmap;
    private Context context;

    static {
        ReportUtil.a(-602079659);
    }

    private SplashManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so only one caller creates the instance; upgraded must be assigned before init
     * runs because init branches on it.
     */
    public static synchronized SplashManager getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (instance == null) {
                Application application = StaticContext.application();
                VersionHelper versionHelper = VersionHelper.getInstance(application);
                firstInstall = versionHelper.isFirstInstall();
                upgraded = versionHelper.isUpgraded();
                instance = new SplashManager(application);
                instance.init();
            }
            return instance;
        }
        return (SplashManager) ipChange.ipc$dispatch("a.()Lcom/taobao/trip/splash/SplashManager;", new Object[0]);
    }

    public boolean isUpgraded() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? upgraded : ((Boolean) ipChange.ipc$dispatch("b.()Z", new Object[]{this})).booleanValue();
    }

    /**
     * Returns the first item in list order whose window [fromTimeMillis, toTimeMillis) contains
     * now and which displayStatus.tryDisplay accepts. With now = 1000, an item from 500 to 1000
     * fails because the end is exclusive, while one from 1000 to 2000 passes if tryDisplay agrees.
     * Because of && short-circuiting, tryDisplay is only asked about items already inside their
     * window.
     */
    private SplashItem selectItem(List<SplashItem> list) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (list == null || list.size() == 0) {
                return null;
            }
            long currentTimeMillis = System.currentTimeMillis();
            for (int i = 0; i < list.size(); i++) {
                SplashItem splashItem = list.get(i);
                if (currentTimeMillis >= splashItem.getFromTimeMillis() && currentTimeMillis < splashItem.getToTimeMillis() && this.displayStatus.tryDisplay(splashItem)) {
                    return splashItem;
                }
            }
            return null;
        } else {
            return (SplashItem) ipChange.ipc$dispatch("a.(Ljava/util/List;)Lcom/taobao/trip/splash/request/SplashItem;", new Object[]{this, list});
        }
    }

    public boolean hasVideoSplash() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.hasVideo : ((Boolean) ipChange.ipc$dispatch("c.()Z", new Object[]{this})).booleanValue();
    }

    public boolean hasImageSplash() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.hasBgImage : ((Boolean) ipChange.ipc$dispatch("d.()Z", new Object[]{this})).booleanValue();
    }

    private void init() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            SplashConfig splashConfig;
            // After an upgrade nothing is loaded, so currentItem stays null and both asset flags
            // stay false.
            if (!upgraded) {
                this.cache = SplashCache.getInstance(this.context);
                this.displayStatus = new DisplayStatus(this.cache);
                try {
                    splashConfig = (SplashConfig) JsonUtils.parseObject(this.cache.getSplashConfig(), SplashConfig.class);
                } catch (Throwable ignored) {
                    // Only reached if something is thrown; bad JSON alone makes parseObject return
                    // null rather than throw.
                    splashConfig = new SplashConfig();
                }
                this.config = splashConfig;
                String splashItems = this.cache.getSplashItems();
                try {
                    SplashItem selectItem = selectItem(JsonUtils.parseList(splashItems, SplashItem.class));
                    this.currentItem = selectItem;
                    // Runs right after selection whether or not an item was chosen, so it follows
                    // every tryDisplay call made in selectItem.
                    this.displayStatus.save();
                    if (this.currentItem != null) {
                        // Each flag records only whether a file exists at the cache path derived
                        // from that URL.
                        this.hasBgImage = new File(getCachedPath(this.currentItem.getBgimage())).exists();
                        this.hasVideo = new File(getCachedPath(this.currentItem.getVideo())).exists();
                    }
                } catch (Throwable e) {
                    Log.w(TAG, e);
                }
                if (this.currentItem != null) {
                    // The bitmap is loaded for any selected item, apart from the hasBgImage check
                    // above.
                    this.bgBitmap = ResUtils.loadBitmap(getCachedPath(this.currentItem.getBgimage()));
                    return;
                }
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("f.()V", new Object[]{this});
    }

    /**
     * Delegates to cache.getFilePath; init uses the result as a local File path.
     */
    public String getCachedPath(String url) {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.cache.getFilePath(url) : (String) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, url});
    }

    public SplashItem getCurrentItem() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? this.currentItem : (SplashItem) ipChange.ipc$dispatch("e.()Lcom/taobao/trip/splash/request/SplashItem;", new Object[]{this});
    }
}
