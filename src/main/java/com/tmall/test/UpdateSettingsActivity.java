/*
 * Shows a settings screen for testing dynamic bundle updates. onCreate installs a
 * GeneralPreferenceFragment, shows a progress dialog and, on a background task, asks updateDataApi
 * for every deployable version. The results are cached in the static titles and versionNames
 * arrays, so later launches skip the request, and the UI-thread callback hands both arrays to the
 * fragment. The menu items and the switch listener end in killAppProcesses, which stops the app's
 * other processes and then its own, optionally deleting local update storage first. The static
 * updateStateListener mirrors each update step into a single status-bar notification.
 */
package com.tmall.test;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.taobao.atlas.framework.Framework;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.taobao.atlas.versionInfo.BaselineInfoManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.test.UpdateSettingsActivity.GeneralPreferenceFragment;
import com.taobao.update.bundle.BundleUpdater;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.result.BundleUpdateStep;
import com.taobao.update.test.api.BundleUpdateAction;
import com.taobao.update.test.api.UpdateParams;
import com.taobao.update.test.api.mtop.MtopUpdateDataApi;

import java.io.File;
import java.util.List;

public class UpdateSettingsActivity extends Activity {

    /**
     * Created in onCreate before the check task starts, so onCheckResult can reach it.
     */
    GeneralPreferenceFragment preferenceFragment;
    ProgressDialog progressDialog;
    /**
     * Display labels and raw version strings, kept index-aligned. They are static, so they outlive
     * the activity, and once filled they make checkUpdate return 1 without a network call.
     */
    private static String[] titles;
    private static String[] versionNames;
    /**
     * Taken from BundleUpdateAction's static fields once, when this class is initialized.
     */
    protected static MtopUpdateDataApi updateDataApi = BundleUpdateAction.mtopApi;
    protected static UpdateParams updateParams = BundleUpdateAction.params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        preferenceFragment = new GeneralPreferenceFragment();
        // The fragment replaces the activity's root content view.
        getFragmentManager().beginTransaction().replace(android.R.id.content,preferenceFragment)
        .commit();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请求部署信息,请稍后...");
        progressDialog.show();
        // The version request runs off the main thread; onPostExecute brings the result back to
        // the UI thread for the dialog, the toasts and the fragment.
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return checkUpdate(params);
            }

            @Override
            protected void onPostExecute(Integer integer) {
                onCheckResult(integer);
            }

            // Returns 1 when the arrays are ready (cached or newly filled), -1 when the API gave
            // no response, and 0 when hasUpdate is anything but "true". For an entry with type "a"
            // and version "1.0.1", titles gets "a:  1.0.1" (two spaces) and versionNames gets
            // "1.0.1".
            protected Integer checkUpdate(Void... params) {
                if (titles != null && versionNames != null) {
                    return 1;
                }
                JSONObject jsonObject = updateDataApi.requestAllDynamicVersions(updateParams);
                if (jsonObject == null) {
                    return -1;
                }
                if (jsonObject.getString("hasUpdate").equals("true")) {
                    JSONArray onLineInfos = jsonObject.getJSONArray("versions");
                    int count = onLineInfos.size();
                    // Both arrays are replaced together with the same length, which keeps their
                    // indexes aligned.
                    titles = new String[count];
                    versionNames = new String[count];
                    for (int i = 0; i < count; i++) {
                        JSONObject onLineInfo = onLineInfos.getJSONObject(i);
                        String type = onLineInfo.getString("type");
                        String onLineVersion = onLineInfo.getString("version");
                        titles[i] = String.format("%s:  %s", type, onLineVersion);
                        versionNames[i] = onLineVersion;
                    }
                    return 1;
                }
                return 0;

            }

            protected void onCheckResult(Integer result) {
                // This warning depends only on the local params, so it can appear whatever the
                // result is.
                if (TextUtils.isEmpty(updateParams.buildNumber) || TextUtils.isEmpty(updateParams.appVersion)) {
                    Toast.makeText(getApplicationContext(), "缺少本地部署信息，仅支持线上部署", Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
                if (result == -1) {
                    Toast.makeText(getApplicationContext(), "未获取到线上动态部署数据", Toast.LENGTH_SHORT).show();
                } else if (result == 0) {
                    Toast.makeText(getApplicationContext(), "没有线上可动态部署数据", Toast.LENGTH_SHORT).show();
                }
                // Runs for every result. On -1, or on 0 with nothing cached, both arrays are still
                // null when passed.
                preferenceFragment.setUpdateEntries(titles, versionNames);
                preferenceFragment.updateLocalUpdatePreference();
            }

        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Restarts with uninstallCurrentVersion true, so the local update directories are deleted
        // before the process dies.
        MenuItem rollbackToNativeAction = menu.add("回到容器版本");
        rollbackToNativeAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        rollbackToNativeAction.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                killAppProcesses(true);
                return true;
            }
        });

        // Rolls the baseline back, then restarts without deleting the storage directories; this
        // item sits in the overflow menu.
        MenuItem rollbackVersionAction = menu.add("回滚");
        rollbackVersionAction.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        rollbackVersionAction.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                BaselineInfoManager.instance().rollback();
                killAppProcesses(false);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Created lazily on the first step change and then reused, so every step updates the same
     * builder.
     */
    private static NotificationManager notificationManager;
    private static Notification.Builder notificationBuilder;

    /**
     * Each step change rewrites one notification under the fixed id 1123, so the newest "<step
     * desc> | <msg>" text replaces the previous one. When the overall state changes, the listener
     * unregisters itself.
     */
    private static BundleUpdater.UpdateStateLister updateStateListener = new BundleUpdater.UpdateStateLister() {
        @Override
        public void onStepChanged(BundleUpdateStep step, boolean success, String msg) {
            String title = "动态部署进行中...";
            String content = String.format("%s | %s", step.getDesc(), msg);
            int icon = android.R.drawable.stat_sys_download;
            if (notificationManager == null) {
                notificationManager = (NotificationManager) RuntimeVariables.androidApplication.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationBuilder = new Notification.Builder(UpdateRuntime.getContext());
            }
            notificationBuilder.setContentTitle(title).setContentText(content).setSmallIcon(icon);

            notificationManager.notify(1123, notificationBuilder.build());
        }

        @Override
        public void onStateChanged(Boolean state) {
            BundleUpdater.removeStateLister(this);
        }
    };

    /**
     * Only a SwitchPreference change is acted on; returning true lets every change be stored.
     */
    private static Preference.OnPreferenceChangeListener preferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            if (preference instanceof SwitchPreference) {
                boolean autoUpdateOn = (Boolean) newValue;
                // 设置自动更新参数，然后杀死进程
                updateParams.setAutoUpdate(autoUpdateOn);
                // killAppProcesses ends this process when its name contains the package name, so
                // the summary lines below run only when that check fails.
                killAppProcesses(false);

                if (autoUpdateOn) {
                    preference.setSummary("线上部署处于打开状态");
                } else {
                    preference.setSummary("线上部署处于关闭状态");
                }
            }
            return true;
        }
    };

    /**
     * Does nothing unless the current process name contains the package name. It first kills every
     * running process named "<package>:...", ignoring any failure from the process query, then
     * optionally deletes three update directories. It kills its own pid last, so the other kills
     * and the cleanup happen before this process dies.
     */
    public static void killAppProcesses(boolean uninstallCurrentVersion) {

        if (RuntimeVariables.sCurrentProcessName.contains(UpdateRuntime.getContext().getPackageName())) {
            try {
                ActivityManager manager = (ActivityManager) RuntimeVariables.androidApplication.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
                for (int i = 0; i < infos.size(); ++i) {
                    ActivityManager.RunningAppProcessInfo app = infos.get(i);
                    if (app.processName.contains(RuntimeVariables.androidApplication.getPackageName() + ":")) {
                        Process.killProcess(app.pid);
                    }
                }
            } catch (Exception e) {

            }

            // 清空更新本地数据
            if (uninstallCurrentVersion) {
                // Removes three local update directories under the app's files folder.
                Framework.deleteDirectory(new File("/data/data/com.example.shop/files/storage"));
                Framework.deleteDirectory(new File("/data/data/com.example.shop/files/bundleBaseline"));
                Framework.deleteDirectory(new File("/data/data/com.example.shop/files/bundlelisting"));
            }

            Process.killProcess(Process.myPid());
        }
    }
}
