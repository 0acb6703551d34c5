/*
 * Singleton that keeps the application context taken from StaticContext; it is built when its
 * private holder class is first initialized.
 */
package mivevan.android.safemode;

import android.content.Context;

import mivevan.android.context.StaticContext;

/**
 * 管理安全模式配置
 */
public class SafeModeConfigManager {

    private final Context context;

    private SafeModeConfigManager() {
        context = StaticContext.getApplication();
    }

    private static class SafeModeConfigManagerHolder {
        private static final SafeModeConfigManager instance = new SafeModeConfigManager();

    }


}
