/*
 * Keeps one process-wide holder of the default SharedPreferences and reads and writes a single
 * boolean flag in it under CONFIG_KEY_UT_ASPECT_VERIFY. init must run first to load the
 * preferences; until then the setter does nothing and the getter returns false.
 */
package com.zenvelix.darts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.ref.WeakReference;

/**
 * Title：DartsConfigManager<br>
 * Description：单例，管理下darts的一些基础配置
 */
public class DartsConfigManager {
    /**
     * When set, every method below hands its call to ipc$dispatch with a method signature string
     * and its arguments, and returns that result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    static { ReportUtil.a(685618653); }

    private static final DartsConfigManager instance;

    static {
        // Created eagerly in the static initializer, so getInstance needs no locking.
        instance = new DartsConfigManager();
    }

    public static final String CONFIG_KEY_UT_ASPECT_VERIFY = "darts_ut_aspect_verify";
    
    private WeakReference<Context> contextRef;
    private SharedPreferences preferences;
    
    public static DartsConfigManager getInstance() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (DartsConfigManager) ipChange.ipc$dispatch("getInstance.()Lcom/zenvelix/darts/DartsConfigManager;", new Object[0]);
        }
        return instance;
    }
    
    private DartsConfigManager(){}
    
    public void init(Context context){
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("init.(Landroid/content/Context;)V", new Object[]{this, context});
            return;
        }
        // The context is held only weakly; the preferences are fetched at once, while the caller's
        // argument still keeps the context alive.
        contextRef = new WeakReference<>(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
    }

    public void updateOpenUtAspectVerifierConfig(boolean open) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("updateOpenUtAspectVerifierConfig.(Z)V", new Object[]{this, new Boolean(open)});
            return;
        }
        if (preferences != null) {
            // commit writes synchronously on the calling thread, so the value is stored before
            // this method returns.
            preferences.edit().putBoolean(CONFIG_KEY_UT_ASPECT_VERIFY, open).commit();
        }
    }
    
    public boolean getOpenUtAspectVerifierConfig() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("getOpenUtAspectVerifierConfig.()Z", new Object[]{this})).booleanValue();
        }
        if (preferences != null) {
            return preferences.getBoolean(CONFIG_KEY_UT_ASPECT_VERIFY, false);
        }
        return false;
    }
}
