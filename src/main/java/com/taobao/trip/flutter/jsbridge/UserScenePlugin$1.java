package com.taobao.trip.flutter.jsbridge;

import mivevan.android.userscenes.TripUserScene;
import mivevan.android.userscenes.TripUserScenesManagerListener;

/**
 * Maps each scene callback to the action string it is reported under, exactly as written below.
 * The Flutter side matches on these strings, so renaming one breaks that match.
 */
class UserScenePlugin$1 implements TripUserScenesManagerListener {
    final UserScenePlugin plugin;

    UserScenePlugin$1(UserScenePlugin plugin) {
        super();
        this.plugin = plugin;
    }

    @Override // mivevan.android.userscenes.TripUserScenesManagerListener
    public void onPageCreated(TripUserScene userScene) {
        UserScenePlugin.reportScene(plugin, "page_create", userScene);
    }

    @Override // mivevan.android.userscenes.TripUserScenesManagerListener
    public void onPageFinished(TripUserScene userScene) {
        UserScenePlugin.reportScene(plugin, "page_appear", userScene);
    }

    @Override // mivevan.android.userscenes.TripUserScenesManagerListener
    public void onPageDestroyed(TripUserScene userScene) {
        UserScenePlugin.reportScene(plugin, "page_destroy", userScene);
    }

    @Override // mivevan.android.userscenes.TripUserScenesManagerListener
    public void onPageDisappear(TripUserScene userScene) {
        UserScenePlugin.reportScene(plugin, "page_disappear", userScene);
    }

    @Override // mivevan.android.userscenes.TripUserScenesManagerListener
    public void onPageAppear(TripUserScene userScene) {
        UserScenePlugin.reportScene(plugin, "page_finish", userScene);
    }

    @Override // mivevan.android.userscenes.TripUserScenesManagerListener
    public void onNavStart(TripUserScene userScene) {
        UserScenePlugin.reportScene(plugin, "nav_start", userScene);
    }

    @Override // mivevan.android.userscenes.TripUserScenesManagerListener
    public void onSpmSet(TripUserScene userScene) {
        UserScenePlugin.reportScene(plugin, "spm_set", userScene);
    }
}
