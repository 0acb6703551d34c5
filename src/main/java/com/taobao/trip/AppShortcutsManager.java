/*
 * Turns a list of AppShortcutItem entries into Android dynamic launcher shortcuts and publishes
 * them through ShortcutManager, replacing whatever was published before. Each item becomes a VIEW
 * intent whose data is a smartbanner deep link carrying the item's url and ttid as query
 * parameters. A null or empty list clears every dynamic shortcut instead. Below API 25 both public
 * methods do nothing, and failures from the system service are logged, not thrown.
 */
package com.taobao.trip;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.bridge.StringAppenderThree;
import app.bridge.PrefixedBuilderFactory;

public class AppShortcutsManager {
    private Context context = null;

    public AppShortcutsManager(Context context) {
        // A null context, as ShortcutConfigTask passes, falls back to StaticContext.getContext().
        this.context = context != null ? context : StaticContext.getContext();
    }

    public void removeAllShortcuts() {
        // ShortcutManager exists only from API 25 (N_MR1), so older devices return before touching
        // it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }

        try {
            // Catches Throwable so a failing system service is logged and never reaches the
            // caller.
            this.context.getSystemService(ShortcutManager.class).removeAllDynamicShortcuts();
        } catch (Throwable e) {
            UniApi.getLogger().e("AppShortcutsManager", "removeAllShortcuts:", e);
        }
    }


    public void setShortcuts(List<AppShortcutItem> appShortcuts) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }

        // An empty request still clears old shortcuts, so a config with no items removes them from
        // the launcher.
        if (appShortcuts == null || appShortcuts.size() == 0) {
            removeAllShortcuts();
            return;
        }

        ArrayList<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>();
        for (AppShortcutItem shortcut : appShortcuts) {
            Intent intent = new Intent("android.intent.action.VIEW");

            String url = shortcut.url;
            String ttid = shortcut.ttid;

            StringBuilder query = PrefixedBuilderFactory.newBuilder("taobaotravel://smartbanner?shortcut=true");
            if (!TextUtils.isEmpty(url)) {
                if (!url.contains("%")) {
                    url = URLEncoder.encode(url);
                }
                StringAppenderThree.appendThree(query, "&", "url=", url);
            }
            if (!TextUtils.isEmpty(ttid)) {
                StringAppenderThree.appendThree(query, "&", "sctdid=", ttid);
            }

            intent.setData(Uri.parse(query.toString()));

            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(this.context, shortcut.id)
                    .setShortLabel(shortcut.shortLabel)
                    .setLongLabel(shortcut.longLabel)
                    .setDisabledMessage(shortcut.disabledMessage);

            Icon icon = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // getIdentifier returns 0 when no drawable has that name, so the icon stays null;
                // Icon itself needs API 23.
                int resId = this.context.getResources().getIdentifier(shortcut.iconResName, "drawable", this.context.getPackageName());
                if (resId > 0) {
                    icon = Icon.createWithResource(this.context, resId);
                }
            }
            ShortcutInfo shortcutInfo = builder.setIcon(icon).setIntent(intent).build();
            shortcuts.add(shortcutInfo);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            if (shortcuts.size() == 0) {
                removeAllShortcuts();
            } else {
                // Old dynamic shortcuts are cleared first, so if setDynamicShortcuts then throws,
                // none remain published.
                removeAllShortcuts();
                try {
                    this.context.getSystemService(ShortcutManager.class).setDynamicShortcuts(shortcuts);
                } catch (Throwable e) {
                    UniApi.getLogger().e("AppShortcutsManager", "setDynamicShortcuts:", e);
                }
            }
        }
    }

}
