/*
 * Connects the crash reporter to Orange remote configuration for the "CrashReportSwitcher"
 * namespace. The first init stores the application and queues a task on the reporter's async task
 * thread. That task calls OrangeConfig with the namespace and hands it a SwitcherConfigListener.
 * On each update the listener writes the namespace's model, osVersion and brand values into the
 * default SharedPreferences under Switcher's keys, where Switcher.loadSettings reads them back.
 * The state is static, so init acts once per process whichever instance calls it.
 */
package com.alibaba.motu.crashreporter.orange;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OrangeHandler implements Serializable {
	private static final String TAG = "OrangeHandler";
	private static final String ORANGE_NAMESPACE = "CrashReportSwitcher";

	private static Application application;
	/**
	 * Because this flag is static, only the first init in the process does anything; later calls
	 * return at once, even with another application.
	 */
	private static boolean init = false;

	static {
        ReportUtil.a(7220941);
        ReportUtil.a(1028243835);
	}

	public void init(Application application, HashMap<String, Object> params) {
		if (!init) {
			init = true;
		} else {
			return;
		}

		OrangeHandler.application = application;
		configOrange();
	}

	private void configOrange() {
		Runnable task = new Runnable(){
            @Override
            public void run() {
                OrangeConfig.a().a(ORANGE_NAMESPACE);
                OrangeConfig.a().a(new String[]{ORANGE_NAMESPACE}, new SwitcherConfigListener(), true);
            }
        };

		// The Orange calls run on the crash reporter's asyncTaskThread, not on the caller's
		// thread.
		MotuCrashReporter.getInstance().asyncTaskThread.execute(task);
	}
	
	private static class SwitcherConfigListener implements OConfigListener {

		static {
			ReportUtil.a(-1151616039);
			ReportUtil.a(-1209827241);
		}

		/**
		 * Values are fetched again from the namespace on each update; a null or empty map leaves
		 * the stored preferences unchanged.
		 */
		@Override
		public void onConfigUpdate(String namespace, Map<String, String> canary) {

			Map<String, String> switchers = OrangeConfig.a().a(ORANGE_NAMESPACE);
			if(switchers == null || switchers.size() <= 0){
				return;
			}

			saveSwitcherPrefs(switchers);
		}
		
		private void saveSwitcherPrefs(Map<String, String> switchers){
			// Needs application to have been set by init; a missing value is stored as "", which
			// Switcher treats as matching any device.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(application).edit();
			editor.putString(Switcher.PREFERENCE_MODEL_KEY, firstNonNull(switchers.get("model"), ""));
			editor.putString(Switcher.PREFERENCE_OS_VERSION_KEY, firstNonNull(switchers.get("osVersion"), ""));
			editor.putString(Switcher.PREFERENCE_BRAND_KEY, firstNonNull(switchers.get("brand"), ""));
			editor.apply();
		}
		
		private <T> T firstNonNull(T first, T second) {
            return first != null ? first : second;
        }
		
	}
}
