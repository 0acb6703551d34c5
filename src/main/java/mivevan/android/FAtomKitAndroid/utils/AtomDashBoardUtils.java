/*
 * Manages a floating dashboard view and the plugins it shows. Plugins are found through
 * ServiceLoader and cached in a static map keyed by class name. Their visibility lives in a
 * default-preferences JSON string with "openList" and "closeList" arrays. openPlugin and
 * closePlugin move one key between those lists and rewrite the string, and the getters read it
 * back against the cached map. attachDashBoard creates one shared view lazily and moves it into
 * the current activity's content view, or detaches it through hideDashBoard when any of several
 * conditions apply. After layout it clamps the view's vertical position inside the new parent.
 */
package mivevan.android.FAtomKitAndroid.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.atom.engine.AtomEngine;

import mivevan.android.FAtomKitAndroid.dashboard.AtomDashBoardSettingActivity;
import mivevan.android.FAtomKitAndroid.dashboard.AtomDashBoardView;
import mivevan.android.FAtomKitAndroid.dashboard.DashBoardPlugin;
import mivevan.android.FAtomKitAndroid.widgets.AtomFloatTools;
import mivevan.android.context.StaticContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

public class AtomDashBoardUtils {

    static {
        ReportUtil.markClassLoaded(417850392);
    }

    public static boolean isDashBoardEnabled(Context context) {
        // The switch reads as on when the preference has never been written.
        return AtomUtil.getDefaultPrefBoolean(context, "key_preference_atom_dash_board_switch", true);
    }

    public static void setDashBoardEnabled(Context context, boolean enable) {
        AtomUtil.setDefaultPrefBoolean(context,"key_preference_atom_dash_board_switch",enable);
    }

    /**
     * LinkedHashMap keeps ServiceLoader discovery order, which getEnabledPlugins uses for plugins
     * not named in openList.
     */
    public static Map<String, DashBoardPlugin> plugins = new LinkedHashMap<>();

    public static Map<String, DashBoardPlugin> getPlugins() {
        // Loading happens only while the map is empty, so if no providers are found, every call
        // scans again. A second provider with the same class name replaces the first.
        if (plugins == null || plugins.size() == 0) {
            ServiceLoader<DashBoardPlugin> serviceLoader = ServiceLoader.load(DashBoardPlugin.class);
            Iterator<DashBoardPlugin> iterator = serviceLoader.iterator();
            while (iterator.hasNext()) {
                DashBoardPlugin plugin = iterator.next();
                plugins.put(plugin.getClass().getName(), plugin);
            }
        }
        return plugins;
    }

    /**
     * Returns the cached plugins named in closeList, in list order. Names with no discovered
     * plugin are skipped. A blank or unparsable setting yields an empty list.
     */
    public static List<DashBoardPlugin> getClosedPlugins(Context context) {
        List<DashBoardPlugin> result = new ArrayList<>();
        getPlugins();

        String config_str = AtomUtil.getDefaultPrefString(context, "key_preference_atom_dash_board_setting", "");
        JSONObject config = null;
        try {
            config = JSON.parseObject(config_str);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (config != null && config.getJSONArray("closeList") != null && config.getJSONArray("closeList").size() > 0) {
            for (int i = 0; i < config.getJSONArray("closeList").size(); i++) {
                String key = config.getJSONArray("closeList").getString(i);
                if (plugins.containsKey(key)) {
                    result.add(plugins.get(key));
                }
            }
        }

        return result;
    }

    /**
     * Example: {"openList":["A","B"],"closeList":[]} with B closed becomes
     * {"openList":["A"],"closeList":["B"]}. A key already in closeList is not added twice.
     */
    public static void closePlugin(Context context, DashBoardPlugin plugin) {
        String config_str = AtomUtil.getDefaultPrefString(context, "key_preference_atom_dash_board_setting", "");
        JSONObject config = null;
        try {
            config = JSON.parseObject(config_str);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        List<String> openList = new ArrayList<>(); //显示的插件
        List<String> closeList = new ArrayList<>(); //隐藏的插件

        if (config != null && config.getJSONArray("openList") != null && config.getJSONArray("openList").size() > 0) {
            for (int i = 0; i < config.getJSONArray("openList").size(); i++) {
                openList.add(config.getJSONArray("openList").getString(i));
            }
        }
        if (config != null && config.getJSONArray("closeList") != null && config.getJSONArray("closeList").size() > 0) {
            for (int i = 0; i < config.getJSONArray("closeList").size(); i++) {
                closeList.add(config.getJSONArray("closeList").getString(i));
            }
        }

        String key = plugin.getClass().getName();
        if (openList.contains(key)) {
            openList.remove(key);
        }
        if (!closeList.contains(key)) closeList.add(key);

        // A fresh object is written, so any other keys in the stored JSON are dropped.
        config = new JSONObject();
        config.put("openList",openList);
        config.put("closeList",closeList);

        AtomUtil.setDefaultPrefString(context,"key_preference_atom_dash_board_setting",JSON.toJSONString(config));
    }

    /**
     * Mirror of closePlugin: the key leaves closeList and is appended to the end of openList,
     * which makes it the last of the ordered plugins.
     */
    public static void openPlugin(Context context, DashBoardPlugin plugin) {
        String config_str = AtomUtil.getDefaultPrefString(context, "key_preference_atom_dash_board_setting", "");
        JSONObject config = null;
        try {
            config = JSON.parseObject(config_str);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        List<String> openList = new ArrayList<>(); //显示的插件
        List<String> closeList = new ArrayList<>(); //隐藏的插件

        if (config != null && config.getJSONArray("openList") != null && config.getJSONArray("openList").size() > 0) {
            for (int i = 0; i < config.getJSONArray("openList").size(); i++) {
                openList.add(config.getJSONArray("openList").getString(i));
            }
        }
        if (config != null && config.getJSONArray("closeList") != null && config.getJSONArray("closeList").size() > 0) {
            for (int i = 0; i < config.getJSONArray("closeList").size(); i++) {
                closeList.add(config.getJSONArray("closeList").getString(i));
            }
        }

        String key = plugin.getClass().getName();
        if (closeList.contains(key)) {
            closeList.remove(key);
        }
        if (!openList.contains(key)) openList.add(key);

        config = new JSONObject();
        config.put("openList",openList);
        config.put("closeList",closeList);

        AtomUtil.setDefaultPrefString(context,"key_preference_atom_dash_board_setting",JSON.toJSONString(config));
    }

    /**
     * Plugins in openList come first, in that order, followed by every other discovered plugin not
     * in closeList, in discovery order. Example: discovered A, B, C with openList [C] and
     * closeList [B] gives C then A. The openList pass does not consult closeList, so a key in both
     * lists is still returned.
     */
    public static List<DashBoardPlugin> getEnabledPlugins(Context context) {
        List<DashBoardPlugin> result = new ArrayList<>();
        getPlugins();

        String config_str = AtomUtil.getDefaultPrefString(context, "key_preference_atom_dash_board_setting", "");
        JSONObject config = null;
        try {
            config = JSON.parseObject(config_str);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (config != null && config.getJSONArray("openList") != null && config.getJSONArray("openList").size() > 0) {
            for (int i = 0; i < config.getJSONArray("openList").size(); i++) {
                String key = config.getJSONArray("openList").getString(i);
                if (plugins.containsKey(key)) {
                    result.add(plugins.get(key));
                }
            }
        }

        List<String> closedList = new ArrayList<>();
        if (config != null && config.getJSONArray("closeList") != null && config.getJSONArray("closeList").size() > 0) {
            for (int i = 0; i < config.getJSONArray("closeList").size(); i++) {
                closedList.add(config.getJSONArray("closeList").getString(i));
            }
        }
        for (String key : plugins.keySet()) {
            if (!closedList.contains(key)) {
                // Skips plugins already added from openList so none appears twice.
                if (!result.contains(plugins.get(key))) {
                    result.add(plugins.get(key));
                }
            }
        }
        return result;
    }

    /**
     * One instance shared across activities and moved between their content views. It is built
     * with the application context of the first activity attached.
     */
    public static AtomDashBoardView dashBoardView;

    public static AtomDashBoardView getDashBoardView() {
        return dashBoardView;
    }

    public static void attachDashBoard(Activity activity) {
        attachDashBoard(activity, false);
    }

    public static void attachDashBoard(final Activity activity, boolean small) {
        // Screen width minus 24dp leaves a 12dp margin on each side, matching the 12dp X offset
        // set on creation.
        int width = AtomUtil.getScreenWidth(activity) - AtomUtil.dpToPx(activity, 24.0F);
        if (dashBoardView == null) {
            // The application context lets the single view outlive the activity that first
            // attached it.
            dashBoardView = new AtomDashBoardView(activity.getApplicationContext());
            dashBoardView.setVisibility(View.VISIBLE);
            dashBoardView.setX(AtomUtil.dpToPx(activity, 12.0F));
            dashBoardView.setY(AtomUtil.getStatusBarHeight(activity) + AtomUtil.dpToPx(activity, 12.0F));
            dashBoardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Intentionally empty: keeps taps from reaching the views underneath
                }
            });
        }
        // showCenter runs before the checks below, so it applies even when the board is then
        // hidden.
        if (small) dashBoardView.showCenter();

        // On the settings screen only the small form is kept; the full board is detached.
        if (!small && activity instanceof AtomDashBoardSettingActivity) {
            hideDashBoard();
            return;
        }

        if (!isDashBoardEnabled(activity)) {
            hideDashBoard();
            return;
        }

        final List<DashBoardPlugin> list = getEnabledPlugins(activity);
        if (list == null || list.size() == 0) {
            hideDashBoard();
            return;
        }

        if (activity == null) {
            hideDashBoard();
            return;
        }

        // An activity can opt out through the "atom_hide_dash_board" intent extra.
        if (activity.getIntent() != null && activity.getIntent().getBooleanExtra("atom_hide_dash_board", false)) {
            hideDashBoard();
            return;
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The Y position is read before detaching, while it is still relative to the old parent.
        final float initialY = dashBoardView.getY();
        final FrameLayout oldParent = (FrameLayout) dashBoardView.getParent(); //这里可能是其他activity的contentView 不一定是当前的activity

        // Detaching first is required: addContentView would fail on a view that still has a
        // parent. This also removes the float tool entry.
        hideDashBoard();

        activity.getWindow().addContentView(dashBoardView, params);
        final FrameLayout newParent = (FrameLayout) dashBoardView.getParent(); //这里一定是是当前activity的contentView

        if (dashBoardView != null) {
            // The "atom_hide_dash_board_content" extra makes the board select no plugin instead of
            // refreshing its content.
            if (activity.getIntent() != null && activity.getIntent().getBooleanExtra("atom_hide_dash_board_content", false)) {
                dashBoardView.selectPlugin(null);
            } else {
                dashBoardView.refresh();
            }
        }
        // The AtomDashBoard float tool ends up present only when the board is attached but its
        // visibility is GONE.
        AtomFloatTools.removeTool(StaticContext.context(), AtomEngine.getInstance().getPlugin("AtomDashBoard"));
        if (dashBoardView != null && dashBoardView.getParent() != null && dashBoardView.getVisibility() == View.GONE) {
            AtomFloatTools.addTool(StaticContext.context(), AtomEngine.getInstance().getPlugin("AtomDashBoard"));
        }

        // Posting defers the work until after layout, so parent and view heights are known. When
        // both parents have heights, Y keeps the board's distance from the bottom. Example: old
        // parent 1800, new 1700, initial Y 1500 gives 1400.
        newParent.post(new Runnable() {
            @Override
            public void run() {
                float y = initialY;
                if (newParent != null && oldParent != null && newParent.getHeight() > 0 && oldParent.getHeight() > 0) {
                    y = newParent.getHeight() - oldParent.getHeight() + initialY;
                }
                int statusBarHeight = AtomUtil.getStatusBarHeight(activity);
                // The lower bound keeps a 12dp gap between the board's bottom edge and the
                // parent's.
                int maxHeight = newParent.getHeight() - dashBoardView.getHeight() - AtomUtil.dpToPx(activity, 12.0F);
                try {
                    // The top bound is shifted by the gap between parent and screen height.
                    // Example: status bar 60, parent 1700, screen 1800 gives 60 - 100 = -40.
                    statusBarHeight += newParent.getHeight() - AtomUtil.getScreenHeight(activity);
                } catch (Throwable ignore) {
                }
                // Y at or above the top bound snaps to it; otherwise it is capped at maxHeight.
                if (y > statusBarHeight) {
                    if (y > maxHeight) {
                        dashBoardView.setY(maxHeight);
                    } else {
                        dashBoardView.setY(y);
                    }
                } else {
                    dashBoardView.setY(statusBarHeight);
                }
            }
        });
    }

    /**
     * The shared instance is only detached, not cleared, so a later attach reuses it. Before the
     * first attach getParent throws, and the exception is swallowed, so the float tool removal
     * still runs.
     */
    public static void hideDashBoard() {
        try {
            ViewParent parent = dashBoardView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(dashBoardView);
            }
        } catch (Exception e) {
        }
        AtomFloatTools.removeTool(StaticContext.context(), AtomEngine.getInstance().getPlugin("AtomDashBoard"));
    }

}
