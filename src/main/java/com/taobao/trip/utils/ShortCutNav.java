/*
 * Handles a launch intent whose shortcutMsg extra carries shortcut JSON, such as one stored by
 * IntentParser.attachMessage. handleShortcut parses the message and may finish a matching page
 * near the top of the running stack. It then records a tracking event and navigates to the
 * message's url through Nav with fixed extras. The return value tells whether navigation
 * succeeded.
 */
package com.taobao.trip.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.nav.Nav;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.router.RunningPageStack;
import com.taobao.trip.common.util.TLog;

import java.util.HashMap;
import java.util.Stack;

public class ShortCutNav {

    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(711530792);
    }

    /**
     * 是否处理过
     * 
     * @param context
     * @param intent
     * @return
     */
    public static boolean handleShortcut(Context context, Intent intent) {
        IpChange ipChange = $ipChange;
        if ((ipChange != null) && (ipChange instanceof IpChange)) {
            return (Boolean) ipChange.ipc$dispatch("a.(Landroid/content/Context;Landroid/content/Intent;)Z", new Object[] { context, intent });
        }
        // The result is false for a null intent, an empty message, a missing url, a failed
        // navigation or any exception.
        boolean handled = false;
        if (intent != null) {
            String message = intent.getStringExtra("shortcutMsg");
            if (!TextUtils.isEmpty(message)) {
                try {
                    JSONObject obj = JSON.parseObject(message);
                    String url = obj.getString("url");
                    if (url == null || url.length() == 0) {
                        return false;
                    }

                    String shortcut = obj.getString("shortcut");
                    if (!TextUtils.isEmpty(shortcut)) {
                        // Closing a duplicate page and tracking both happen before navigation, so
                        // they take effect even if Nav fails.
                        closeDuplicatePage(url);
                    }

                    trackShortcut(obj);

                    Bundle bundle = createNavExtras();
                    handled = Nav.from(context).withExtras(bundle).toUri(url);
                    if (!handled) {
                        TLog.e("ShortCutNav", message);
                    }
                } catch (Throwable t) {
                    TLog.e("ShortCutNav", t);
                }
            }
        }
        return handled;
    }

    private static Bundle createNavExtras() {
        IpChange ipChange = $ipChange;
        if ((ipChange != null) && (ipChange instanceof IpChange)) {
            return (Bundle) ipChange.ipc$dispatch("a.()Landroid/os/Bundle;", new Object[] {});
        }
        // A new Bundle is built on every call, so callers may change it freely.
        Bundle bundle = new Bundle();
        bundle.putString("shortcut", "1");
        bundle.putString("enableLoadingView", "yes");
        bundle.putBoolean("isEvocationEntry", true);
        return bundle;
    }

    private static void closeDuplicatePage(String url) {
        IpChange ipChange = $ipChange;
        if ((ipChange != null) && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[] { url });
            return;
        }
        try {
            Stack<Activity> page = RunningPageStack.getActivityStack();
            Activity activity = null;
            // At most three entries are examined, starting from the top, and LauncherActivity and
            // SchemeActivity are skipped by simple class name. Example: for the stack [A, B,
            // SchemeActivity], the top entry is skipped and B is chosen. When all examined entries
            // are skipped, nothing is chosen.
            if (page.size() > 0) {
                int index = 0;
                for (int i = page.size() - 1; i >= 0;) {
                    if (index >= 3) {
                        break;
                    }
                    index++;

                    Activity tempActivity = page.get(i);
                    String className = tempActivity.getClass().getSimpleName();
                    if ("LauncherActivity".equals(className) || "SchemeActivity".equals(className)) {
                        i--;
                    } else {
                        activity = tempActivity;
                        break;
                    }
                }
            }

            if (activity != null) {
                Uri intentUri = activity.getIntent().getData();
                String intentUrl = activity.getIntent().getStringExtra("url");
                Uri uri = Uri.parse(url);
                // webview页面需要比较url是否相同
                if ("act_webview".equals(intentUri.getHost()) && TextUtils.equals(intentUrl, url)) {
                    activity.finish();
                } else if (TextUtils.equals(intentUri.getHost(), uri.getHost())) {
                    activity.finish();
                }
            }
        } catch (Throwable t) {
            TLog.e("ShortCutNav", "checkPageDuplicate", t);
        }
    }

    private static void trackShortcut(final JSONObject json) {
        IpChange ipChange = $ipChange;
        if ((ipChange != null) && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("a.(Lcom/alibaba/fastjson/JSONObject;)V", new Object[] { json });
            return;
        }
        // SC_Invoke is committed only when scttid is non-empty. The url key is added only when url
        // is non-empty, while href is always set, to "" for a null url.
        HashMap<String, String> map = new HashMap<String, String>();
        String url = json.getString("url");
        if (!TextUtils.isEmpty(url)) {
            map.put("url", url);
        }

        String scttid = json.getString("scttid");
        if (!TextUtils.isEmpty(scttid)) {
            map.put("scttid", scttid);
            if (url == null) {
                url = "";
            }
            map.put("href", url);
            TripUserTrack.getInstance().trackCommitEvent("SC_Invoke", map);
        }
    }
}
