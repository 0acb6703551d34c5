/*
 * Lazily opens one private SharedPreferences file named deviceevaluator and a single Editor on it,
 * both cached in static fields and handed out to every caller. Global.application must be set
 * before the first getPreferences or getEditor call, since opening the file goes through it. Calls
 * that find $ipChange set are forwarded to ipc$dispatch instead.
 */
package com.ali.alihadeviceevaluator.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * K & V Storage
 */
public class KVStorageUtils {
    public static transient volatile IpChange $ipChange;

    private static SharedPreferences preferences;
    /**
     * Shared by all callers, so pending edits from one caller are written together with another's
     * when either commits or applies.
     */
    private static SharedPreferences.Editor editor;

    static {
        ReportUtil.a(2006603232);
    }

    public static SharedPreferences getPreferences() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (SharedPreferences) ipChange.ipc$dispatch("a.()Landroid/content/SharedPreferences;", new Object[0]);
        }
        ensurePreferences();
        return preferences;
    }

    public static SharedPreferences.Editor getEditor() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (SharedPreferences.Editor) ipChange.ipc$dispatch("b.()Landroid/content/SharedPreferences$Editor;", new Object[0]);
        }
        ensureEditor();
        return editor;
    }

    private static void ensurePreferences() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("c.()V", new Object[0]);
        } else if (preferences == null) {
            preferences = Global.application.getSharedPreferences("deviceevaluator", Context.MODE_PRIVATE);
        }
    }

    private static void ensureEditor() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("d.()V", new Object[0]);
        } else if (editor == null) {
            // The editor is obtained from preferences, so that must exist first.
            ensurePreferences();
            editor = preferences.edit();
        }
    }
}
