/*
 * Answers two calls from Flutter on the "ftitlebar_adapter" channel. "getTheme" returns the theme
 * config of the top activity as a JSON string. "hasBadge" returns the count from the first badge
 * update for the "Titlebar_*" pattern. Attaching to the engine opens the channel and installs a
 * handler, detaching clears it, and any other method name gets notImplemented.
 */
package com.taobao.trip.flutter.plugins.ftitlebar_adapter;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.auto.service.AutoService;

import mivevan.android.badge.BadgeListener;
import mivevan.android.badge.BadgeManager;
import mivevan.android.badge.NodeItem;
import mivevan.android.context.RunningPageStack;
import mivevan.android.flutter.plugins.ZenvelixFlutterPlugin;
import mivevan.android.navbar.thememanager.IZenvelixTheme;
import mivevan.android.navbar.thememanager.ThemeManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@AutoService(ZenvelixFlutterPlugin.class)
public class FtitlebarAdapterPlugin implements ZenvelixFlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Set on attach and nulled on detach, so it can only be used between those two calls.
     */
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "ftitlebar_adapter");
        channel.setMethodCallHandler(new FtitlebarAdapterPlugin());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.d("FtitlebarAdapterPlugin", String.format("onMethodCall(%s, %s)", call.method, call.arguments));
        // Success carries the config serialized by fastjson; a null theme and a null config both
        // end in the same error with code "-1".
        if (call.method.equals("getTheme")) {
            IZenvelixTheme theme = ThemeManager.getInstance().getTheme(RunningPageStack.getTopActivity());
            if (theme != null) {
                JSON json = theme.getThemeConfig();
                if (json != null) {
                    result.success(json.toJSONString());
                    return;
                }
            }
            result.error("-1", "theme == null", "");
        } else if (call.method.equals("hasBadge")) {
            final BadgeManager badgeManager = BadgeManager.getInstance();
            if (badgeManager != null) {
                // The result is answered from this listener, not here. The first badgeChanged
                // sends the count and removes the listener, so a later change cannot answer the
                // same result a second time.
                badgeManager.addListener("Titlebar_*", new BadgeListener() {
                    @Override
                    public void badgeChanged(String tag, NodeItem nodeItem) {
                        result.success(nodeItem.getCount());
                        badgeManager.removeListener("Titlebar_*", this);
                    }
                });
                // Requested only after the listener is in place, so an update coming from this
                // refresh can reach it.
                badgeManager.refreshBadges("Titlebar_*");
            } else {
                result.error("-1", "badge == null", "");
            }
        } else {
            result.notImplemented();
        }
    }
}
