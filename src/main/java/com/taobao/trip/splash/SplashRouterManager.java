/*
 * Routes an app start to its first screen: the guide, a video or image splash page carrying the
 * selected item as JSON, or the default page. handleStart asks SplashManager in turn whether the
 * app was upgraded, whether a cached video exists and whether a cached image exists, and the first
 * true answer picks the page. The single instance comes from the nested InstanceHolder.
 */
package com.taobao.trip.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.splash.utils.StartActivityUtils;

public class SplashRouterManager {
    public static transient volatile IpChange $ipChange;
    private static boolean useVideoGuide = false;

    public enum Type {
        START_APP,
        FORGROUND;

        public static transient volatile IpChange $ipChange;
    }

    private SplashRouterManager() {
    }

    public static SplashRouterManager getInstance() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? InstanceHolder.getInstance() : (SplashRouterManager) ipChange.ipc$dispatch("a.()Lcom/taobao/trip/splash/SplashRouterManager;", new Object[0]);
    }

    public boolean isSplashPending() {
        IpChange ipChange = $ipChange;
        // Returns false unless the call is forwarded, so on START_APP the guide branch in
        // handleStart is skipped in that case.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? false : ((Boolean) ipChange.ipc$dispatch("b.()Z", new Object[]{this})).booleanValue();
    }

    public void handleStart(Context context, Type type) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            TLog.d("StartIntentHandler", "onHandle");
            if (type == Type.START_APP && isSplashPending()) {
                startGuide(context);
                return;
            }
            SplashManager instance = SplashManager.getInstance();
            // Upgraded installs open the default page because SplashManager loaded no item for
            // them; video is checked before image, so an item with both files cached gets the
            // video splash.
            if (instance.isUpgraded()) {
                StartActivityUtils.startPage(context, (String) null);
            } else if (instance.hasVideoSplash()) {
                Bundle bundle = new Bundle();
                // The selected item is passed as a fastjson string under the splashItem key.
                bundle.putString("splashItem", JSON.toJSONString(instance.getCurrentItem()));
                StartActivityUtils.startPageWithExtras(context, "page://video_splash", bundle);
            } else if (instance.hasImageSplash()) {
                Bundle bundle = new Bundle();
                bundle.putString("splashItem", JSON.toJSONString(instance.getCurrentItem()));
                StartActivityUtils.startPageWithExtras(context, "page://image_splash", bundle);
            } else {
                StartActivityUtils.startPage(context, (String) null);
            }
        } else {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;Lcom/taobao/trip/splash/SplashRouterManager$Type;)V", new Object[]{this, context, type});
        }
    }

    /**
     * Sets VersionHelper's video-guide flag, then launches the guide activity by class name; a
     * launch failure, such as a missing activity, is logged and not thrown.
     */
    public static void startGuide(Context context) {
        String activityClassName;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            VersionHelper.enableVideoGuide();
            Intent intent = new Intent();
            if (useVideoGuide) {
                activityClassName = "com.taobao.trip.guide.VideoGuideActivity";
            } else {
                activityClassName = "com.taobao.trip.guide.GuideActivity";
            }
            intent.setClassName(context, activityClassName);
            try {
                context.startActivity(intent);
            } catch (Throwable e) {
                TLog.d("SplashRouterManager", e.getMessage());
            }
        } else {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{context});
        }
    }

    static {
        ReportUtil.a(-1028371252);
    }

    /**
     * Holds the single instance, created when getInstance first initializes this holder class.
     */
    public static class InstanceHolder {
        public static transient volatile IpChange $ipChange;
        private static SplashRouterManager instance = new SplashRouterManager();

        static {
            ReportUtil.a(1376553369);
        }

        public static SplashRouterManager getInstance() {
            return instance;
        }
    }
}
