/*
 * Registers a dashboard plugin under the "AtomDashBoard" domain, listed through AutoService as an
 * AtomPlugin implementation. Entering the plugin opens the dashboard settings screen. As a
 * floating tool, running it re-centers the shared dashboard view when that view is shown.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomDashBoard;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.auto.service.AutoService;
import com.taobao.trip.atom.engine.AtomPlugin;

import mivevan.android.FAtomKitAndroid.AtomPluginInfo;
import mivevan.android.FAtomKitAndroid.dashboard.AtomDashBoardSettingActivity;
import mivevan.android.FAtomKitAndroid.dashboard.AtomDashBoardView;
import mivevan.android.FAtomKitAndroid.utils.AtomDashBoardUtils;
import mivevan.android.FAtomKitAndroid.widgets.AtomFloatTools;

@AtomPluginInfo(doMain = "AtomDashBoard")
@AutoService(AtomPlugin.class)
public class AtomDashBoardPlugin extends AtomPlugin implements AtomFloatTools.FloatTool {
    @Override
    public Config getConfig() {
        // A new Config is built on each call, carrying the display name, group label and icon URL.
        Config config = new Config();
        config.name = "仪表盘";
        config.group = "App数据";
        config.icon = "https://images.example/dashboard-icon.png";
        return config;
    }

    @Override
    public void onInit(Application mContext) {

    }

    @Override
    public void notifyEnter(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AtomDashBoardSettingActivity.class);
        context.startActivity(intent);
        // Base-class handling runs only after the settings activity has been launched.
        super.notifyEnter(context);
    }

    @Override
    public void run(Context context) {
        // The view is held by a shared utility and may be null when no dashboard has been created.
        AtomDashBoardView dashBoardView = AtomDashBoardUtils.getDashBoardView();
        // Only re-center the dashboard when it is currently attached to a window
        if (dashBoardView != null && dashBoardView.getParent() != null) {
            dashBoardView.showCenter();
        }
    }

    @Override
    public String getIcon() {
        // The floating-tool icon and title both return null here.
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
