/*
 * A debug settings screen for dynamic bundle deployment and instant patching. onCreate shows a
 * progress dialog, fetches the online versions on a background task into static arrays, and then
 * passes them and the local build parameters to GeneralPreferenceFragment. The fragment lets the
 * user toggle online deployment and patch priority, pick an online version or a local build, and
 * confirm in a dialog. Confirming starts BundleUpdateAction on UpdateRuntime's executor, while a
 * static listener mirrors progress in a notification. Switch changes, rollback and the first menu
 * item all end in killAppProcesses, which stops the app's processes.
 */
package com.taobao.test;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.taobao.atlas.framework.Framework;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.taobao.atlas.versionInfo.BaselineInfoManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.common.PatchInfo;
import com.android.alibaba.ip.server.InstantPatcher;
import com.taobao.trip.merchant.R;
import com.taobao.update.bundle.BundleUpdater;
import com.taobao.update.datasource.UpdateUtils;
import com.taobao.update.dialog.Dialog;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.result.BundleUpdateStep;
import com.taobao.update.test.api.BundleUpdateAction;
import com.taobao.update.test.api.UpdateParams;
import com.taobao.update.test.api.mtop.MtopUpdateDataApi;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;

public class UpdateSettingsActivity extends Activity {

	ProgressDialog progressDialog;
	GeneralPreferenceFragment preferenceFragment;
	/**
	 * Both this and updateParams are read from BundleUpdateAction's static fields when this class
	 * is initialised.
	 */
	protected static MtopUpdateDataApi updateDataApi = BundleUpdateAction
			.mtopApi;
	/**
	 * Cached across activity instances, so once these are filled, later onCreate calls skip the
	 * network request. Both arrays are index-aligned: a label reads "type:  version" and the
	 * matching value holds the bare version.
	 */
	private static String[] entryLabels;
	private static String[] entryValues;
	/**
	 * Created lazily on the first step callback and reused afterwards.
	 */
	private static NotificationManager notificationManager;
	private static Notification.Builder notificationBuilder;
	protected static UpdateParams updateParams = BundleUpdateAction
			.params;
	/**
	 * Set by the update switch in the fragment and read when an instant patch is applied, giving
	 * priority 1 when true and 0 otherwise.
	 */
	private static boolean patchPriorityHigh = true;
	/**
	 * Writes the new switch state into the shared update params, sets the matching summary and
	 * kills the app processes. Returning true lets the preference keep the new value.
	 */
	private static Preference.OnPreferenceChangeListener updateSwitchListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object o) {
			if (preference instanceof SwitchPreference) {
				boolean isAutoUpdate = (Boolean) o;
				updateParams.setAutoUpdate(isAutoUpdate);
				killAppProcesses(false);
				if (isAutoUpdate) {
					preference.setSummary("线上部署处于打开状态");
				} else {
					preference.setSummary("线上部署处于关闭状态");
				}
			}
			return true;
		}
	};
	/**
	 * Shows each update step in one notification with a fixed id, so each step replaces the
	 * previous text instead of stacking.
	 */
	private static BundleUpdater.UpdateStateLister updateStateListener = new BundleUpdater.UpdateStateLister() {
		@Override
		public void onStepChanged(BundleUpdateStep step, boolean startOrFinish,
				String result) {
			if (notificationManager == null) {
				notificationManager = (NotificationManager) RuntimeVariables.androidApplication
						.getSystemService(NOTIFICATION_SERVICE);
				notificationBuilder = new Notification.Builder(
						UpdateRuntime.getContext());
			}
			notificationBuilder.setContentTitle("动态部署进行中...")
					.setContentText(String.format("%s | %s", step.getDesc(), result))
					.setSmallIcon(android.R.drawable.stat_sys_download);
			notificationManager.notify(1123, notificationBuilder.build());
		}

		// Unregisters itself when the update reports a final state; the confirm dialog registers
		// it again for each new deployment.
		@Override
		public void onStateChanged(Boolean complete) {
			BundleUpdater.removeStateLister(this);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		preferenceFragment = new GeneralPreferenceFragment();
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, preferenceFragment).commit();
		// The dialog stays up until onPostExecute dismisses it, whatever the result.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请求部署信息,请稍后...");
		progressDialog.show();
		new AsyncTask<Void, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Void... voids) {
				// Cached entries count as success without making a request.
				if (entryLabels != null && entryValues != null) {
					return 1;
				}
				JSONObject jsonObject = updateDataApi.requestAllDynamicVersions(updateParams);

				if (jsonObject == null) {
					return -1;
				}
				// Result codes: 1 means entries are available, 0 means the server reports no
				// update, and -1 means no response. For example, two versions give two arrays of
				// length 2.
				if (jsonObject.getString("hasUpdate").equals("true")) {
					JSONArray jsonArray = jsonObject.getJSONArray("versions");
					int length = jsonArray.size();
					entryLabels = new String[length];
					entryValues = new String[length];
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						String type = jsonObject1.getString("type");
						String version = jsonObject1.getString("version");
						entryLabels[i] = String.format("%s:  %s", type, version);
						entryValues[i] = version;
					}
					return 1;
				} else {
					return 0;
				}
			}

			@Override
			protected void onPostExecute(Integer success) {
				// This local-deployment warning does not depend on the online result, so it can
				// appear together with one of the toasts below.
				if (TextUtils.isEmpty(updateParams.buildNumber)
						|| TextUtils.isEmpty(updateParams.bundleNames)) {
					Toast.makeText(UpdateSettingsActivity.this.getApplicationContext(),"缺少本地部署信息，仅支持线上部署",Toast.LENGTH_SHORT).show();
				}
				progressDialog.dismiss();
				if (success == -1) {
					Toast.makeText(
							UpdateSettingsActivity.this.getApplicationContext(),
							"未获取到线上动态部署数据", Toast.LENGTH_SHORT).show();
				} else if (success == 0) {
					Toast.makeText(
							UpdateSettingsActivity.this.getApplicationContext(),
							"没有线上可动态部署数据", Toast.LENGTH_SHORT).show();
				}

				// Runs for every result, so the fragment shows its empty state when the arrays are
				// still null.
				preferenceFragment.setUpdateEntries(entryLabels, entryValues);
				preferenceFragment.updateLocalUpdatePreference();
			}
		}.execute();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kills the processes and also deletes the storage, baseline and bundle-listing
		// directories.
		MenuItem item = menu.add("回到容器版本");
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				killAppProcesses(true);
				return true;
			}
		});
		MenuItem rollbackMenuItem = menu.add("回滚");
		rollbackMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		rollbackMenuItem
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						// Rolls back through the baseline manager, then kills the processes
						// without deleting any files.
						BaselineInfoManager.instance().rollback();
						killAppProcesses(false);
						return true;
					}
				});
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Does nothing unless the current process name contains the package name. It kills every
	 * running process whose name contains "package:", e.g. "com.x:remote" for package "com.x". It
	 * then optionally deletes three fixed directories and finally kills its own process. Errors
	 * while listing or killing the other processes are ignored, so the self-kill still happens.
	 */
	public static void killAppProcesses(boolean deleteApk) {
		if (RuntimeVariables.sCurrentProcessName.contains(UpdateRuntime
				.getContext().getPackageName())) {
			try {
				ActivityManager am = (ActivityManager) RuntimeVariables.androidApplication
						.getSystemService(ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> processList = am
						.getRunningAppProcesses();
				for (int i = 0; i < processList.size(); i++) {
					ActivityManager.RunningAppProcessInfo applicationInfo = processList
							.get(i);
					if (applicationInfo.processName.contains(RuntimeVariables.androidApplication
							.getPackageName() + ":")) {
						android.os.Process.killProcess(applicationInfo.pid);
					}
				}
			} catch (Exception e) {
			}
			// The directories are deleted before the self-kill, because no code in this process
			// runs after it.
			if (deleteApk) {
				Framework
						.deleteDirectory(new File(
								"/data/data/com.taobao.taobao/files/storage"));
				Framework
						.deleteDirectory(new File(
								"/data/data/com.taobao.taobao/files/bundleBaseline"));// 储存基线
																						// 目录
				Framework
						.deleteDirectory(new File(
								"/data/data/com.taobao.taobao/files/bundlelisting"));// 储存bundleListing
																						// 目录
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}

	}

	/**
	 * Built from R.xml.pref_update, it reads its state from the outer class's static fields. The
	 * activity calls setUpdateEntries and updateLocalUpdatePreference once the fetch finishes.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class GeneralPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_update);
			setHasOptionsMenu(false);

			Preference autoUpdatePref = findPreference("update_switch");
			boolean isAutoUpdate = updateParams.autoUpdate;
			((SwitchPreference) autoUpdatePref).setChecked(isAutoUpdate);
			autoUpdatePref.setOnPreferenceChangeListener(updateSwitchListener);
			if (isAutoUpdate) {
				autoUpdatePref.setSummary("线上部署处于打开状态");
			} else {
				autoUpdatePref.setSummary("线上部署处于关闭状态");
			}
			// Same key as autoUpdatePref, so this listener replaces the one set just above. It
			// records the patch priority and sets its own summary, then delegates to
			// updateSwitchListener, which sets a summary afterwards and kills the processes; its
			// return value is passed back.
			final Preference updateSwitch = findPreference("update_switch");
			updateSwitch
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
								Object o) {
							if (preference instanceof SwitchPreference) {
								boolean isAutoUpdate = (Boolean) o;
								patchPriorityHigh = isAutoUpdate;
								if (patchPriorityHigh) {
									updateSwitch.setSummary("patch优先级高");
								} else {
									updateSwitch.setSummary("patch优先级普通");
								}
							}
							return updateSwitchListener.onPreferenceChange(preference, o);
						}
					});

			Preference statePreference = findPreference("update_state");
			// The summary combines the installed baseline version with the package versionName,
			// falling back to a fixed text if the package lookup fails.
			String baseLineVer = RuntimeVariables.sInstalledVersionName;
			String projectVersion = null;
			try {
				projectVersion = getActivity()
						.getPackageManager()
						.getPackageInfo(getActivity().getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				projectVersion = "读取失败";
			}
			statePreference.setSummary(String.format("基线版本号：%s | 部署版本号：%s",
					baseLineVer, projectVersion));

		}

		public void setUpdateEntries(String[] updateEntries,
				String[] updateEntryValues) {
			ListPreference listPreference = ((ListPreference) findPreference("onLineUpdateEntries"));
			// Checks the shared static entryLabels, not the argument; with no versions the list is
			// disabled and marked as having no data.
			if (entryLabels == null || entryLabels.length == 0) {
				listPreference.setSelectable(false);
				listPreference.setSummary("无数据");
				return;
			}
			listPreference.setEntries(updateEntries);
			listPreference.setEntryValues(updateEntryValues);
			listPreference
					.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference,
								Object o) {
							// Choosing a version opens the confirmation as an online deployment
							// with an empty build number.
							showUpdateConfirmDialog((String) o, "", true);
							return true;
						}
					});
		}

		public void updateLocalUpdatePreference() {
			Preference preference = findPreference("local_update");
			// Local deployment needs both bundleNames and buildNumber. onPostExecute warns when
			// either is empty, while this check rejects only null.
			if (updateParams.bundleNames == null
					|| updateParams.buildNumber == null) {
				preference.setSummary("不支持本地部署");
				preference.setSelectable(false);
			} else {
				preference.setSummary("本地部署，升级到版本："
						+ updateParams.buildNumber);
				preference.setSelectable(true);
			}
		}


		@Override
		public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
				Preference preference) {
			// The key is dereferenced directly; clicks that match neither key fall through to the
			// superclass.
			if (preference.getKey().equals("local_update")) {
				// canDeploy blocks a second deployment in the same process.
				if (canDeploy()) {
					showUpdateConfirmDialog(updateParams.buildNumber,
							updateParams.bundleNames, false);
				}
			}else if (preference.getKey().equals("local_instantpatch")){
				PatchInfo patchInfo = new PatchInfo();
				patchInfo.priority = patchPriorityHigh?1:0;
				patchInfo.setBaseVersion(UpdateUtils.getVersionName());
				patchInfo.patchVersion = new Random().nextInt();
				try {
					int result = InstantPatcher.getInstance(UpdateRuntime.getContext())
							.applyPatch(new File(UpdateRuntime.getContext().getExternalCacheDir(),
									(patchInfo.getBaseVersion() + "@" + patchInfo.getBaseVersion()) + ".ipatch").getPath(),
									patchInfo).resultCode;
					// Result 0 and result 1 log success text with the patch info, 3 logs a missing
					// file and 5 a version mismatch; other codes are not logged.
					if (result == 0){
						UpdateRuntime.log("instant patch success "
								+patchInfo.toString());
					}else if (result == 3){
						UpdateRuntime.log("instant patch failed "
								+"patch 文件不存在");
					}else if (result == 5){
						UpdateRuntime.log("instant patch failed "
								+"patch 版本不匹配");
					}else if (result == 1){
						UpdateRuntime.log("instant patch has patch success"
								+patchInfo.toString());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The superclass call runs for every click, including the keys handled above.
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		}

		/**
		 * For online deployment, version is the chosen version and buildNumber is empty. For local
		 * deployment, version carries updateParams.buildNumber and buildNumber carries
		 * updateParams.bundleNames.
		 */
		public void showUpdateConfirmDialog(final String version,
				final String buildNumber, final boolean isOnline) {
			String post = "提示";
			String msg = isOnline ? String.format("准备动态部署到线上版本：%s", version)
					: String.format("准备动态部署到开发版本：%s,构建号：%s", version, buildNumber);
			Dialog dialog = new Dialog(getActivity(), post, msg, true);
			dialog.setPositiveButton("开始", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Registers the notification listener before the update starts, so the first
					// step is shown; the listener removes itself on the final state.
					BundleUpdater.addStateLister(updateStateListener);
					// A local build is started from a request URL built from buildNumber and the
					// current version name, while an online one passes the target version straight
					// to startUpdate. Both run off the UI thread through UpdateRuntime.execute.
					if (!isOnline) {
						final String url = String
								.format("https://update-server.example/rpc/dynamicBundle/get_bdl_data_via_id_v_2_mudp.json?buildTaskId=%s&sourceVersion=%s",
										buildNumber, com.taobao.update.utils.UpdateUtils.getVersionName());
						UpdateRuntime.log("开始动态更新，" + url);
						UpdateRuntime.execute(new Runnable() {
							@Override
							public void run() {
								new BundleUpdateAction().startUpdate(url);
							}
						});
					} else {
						final String targetVersion = version;
						UpdateRuntime.log("开始动态更新，目标版本：" + targetVersion);
						UpdateRuntime.execute(new Runnable() {
							@Override
							public void run() {
								new BundleUpdateAction()
										.startUpdate(targetVersion);
							}
						});
					}
				}
			});
			dialog.setNegativeButton("取消");
			dialog.show();
		}

		/**
		 * UpdateRuntime.isDeploy marks a deployment already done in this process, and the toast
		 * explains the refusal.
		 */
		public boolean canDeploy() {
			if (UpdateRuntime.isDeploy) {
				Toast.makeText(getActivity().getApplicationContext(),
						"已经发生过部署，进程重启前不允许多次部署",Toast.LENGTH_SHORT).show();
				return false;
			} else {
				return true;
			}
		}
	}

}
