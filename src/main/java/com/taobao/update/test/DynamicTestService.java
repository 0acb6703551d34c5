/*
 * Installs bundle versions one per run, keeping pending versions in a SharedPreferences string set
 * that persists after the process is killed. When that set is empty, every dynamic version is
 * fetched from the mtop API. Versions with exactly three parts are kept in sorted order, the
 * smallest is installed, and the rest are stored. A restart marker file is then created and the
 * app is killed. When the set is not empty, one stored version is installed and removed. If no
 * version is available at all, startUpdate tests the build URL and writes the step results to a
 * file before killing the app.
 */
package com.taobao.update.test;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.schedulers.AndroidSchedulers;
import com.taobao.test.UpdateSettingsActivity;
import com.taobao.update.bundle.BundleUpdater;
import com.taobao.update.datasource.mtop.UpdateBusiness;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.result.BundleUpdateStep;
import com.taobao.update.test.api.BundleUpdateAction;
import com.taobao.update.test.api.UpdateParams;
import com.taobao.update.test.api.mtop.MtopUpdateDataApi;
import com.taobao.update.utils.UpdateUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DynamicTestService extends IntentService {

    /**
     * Both references are copied from BundleUpdateAction once, when this class is initialized; a
     * later reassignment of BundleUpdateAction.mtopApi or params is not seen here.
     */
    protected static MtopUpdateDataApi mtopUpdateDataApi = BundleUpdateAction.mtopApi;
    protected static UpdateParams updateParams = BundleUpdateAction.params;
    public DynamicTestService() {
        super("dynamictest");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the IntentService worker thread. Only the version fetch blocks; the install chains
     * below use subscribe, so this method returns while installing and killing the app still run
     * on an io thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        final File dir = new File(getExternalFilesDir(null), "dynamic");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing restart marker is cleared so that only this run's completion recreates it.
        if (new File(dir, "restart").exists()) {
            new File(dir, "restart").delete();
        }

        final TreeSet<String> bundleVersionSet = new TreeSet<>();
        // An empty stored set means versions must be requested; otherwise one stored version is
        // installed without calling the version API.
        if (TextUtils.isEmpty(getOnlineVersion(this))) {
            // blockingSubscribe makes the worker thread wait for the io-thread request and the
            // collection into bundleVersionSet, so the size check below sees the finished set.
            Observable.just(updateParams)
                    .map(new Function<UpdateParams, JSONObject>() {
                        @Override
                        public JSONObject apply(UpdateParams p) throws Exception {
                            JSONObject dds = null;
                            dds = mtopUpdateDataApi.requestAllDynamicVersions(p);
                            Map<String, Object> data = new HashMap<>();
                            // A null response becomes an object whose hasUpdate is "false", so the
                            // consumer receives an object and collects nothing.
                            if (dds == null) {
                                data.put("hasUpdate", "false");
                                dds = new JSONObject(data);
                            }
                            return dds;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .blockingSubscribe(new Consumer<JSONObject>() {
                        @Override
                        public void accept(JSONObject dds) throws Exception {
                            collectDynamicVersions(dds);
                        }

                        public void collectDynamicVersions(JSONObject dds) throws Exception {
                            if (dds != null) {
                                if (dds.getString("hasUpdate").equals("true")) {
                                    JSONArray versionArray = dds.getJSONArray("versions");
                                    int count = versionArray.size();
                                    String version = null;
                                    for (int i = 0; i < count; i++) {
                                        JSONObject object = versionArray.getJSONObject(i);
                                        String type = object.getString("type");
                                        version = object.getString("version");
                                        if (version.split("\\.").length <= 3) {
                                            if (version.split("\\.").length == 3) {

                                                bundleVersionSet.add(version);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });


            // With no qualifying version, the flow falls back to testing the build URL in
            // startUpdate.
            if (bundleVersionSet.size() == 0) {
                startUpdate(dir);
            } else {
                // pollFirst runs now, while the chain is built. It removes the smallest version in
                // TreeSet's string order ("8.10.0" sorts before "8.9.0"), so the set saved later
                // holds only the versions still pending.
                Observable.just(bundleVersionSet.pollFirst())
                        .subscribeOn(Schedulers.io())
                        .map(new Function<String, String>() {
                            @Override
                            public String apply(String version) throws Exception {
                                BundleUpdateAction action = new BundleUpdateAction();
                                action.startUpdate(version);
                                return version;
                            }
                        })
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String version) throws Exception {
                                onUpdateFinished(version);
                            }

                            // The remaining versions are committed before the marker is created
                            // and the processes are killed, so they are on disk when the app goes
                            // down. An empty remainder is stored as an empty set, which sends the
                            // next run back to the version API.
                            public void onUpdateFinished(String version) throws Exception {
                                DynamicTestService.this.saveOnlineVersions(DynamicTestService.this, bundleVersionSet);

                                try {
                                    new File(dir, "restart").createNewFile();
                                } catch (IOException e) {
                                    ThrowableExtension.a(e);
                                }
                                UpdateSettingsActivity.killAppProcesses(false);
                            }
                        });
            }
        } else {
            // Reads the stored set again and installs its first element; the emptiness check leads
            // to startUpdate when nothing is stored.
            String version = getOnlineVersion(this);
            if (!TextUtils.isEmpty(version)) {
                Observable.just(version)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<String, String>() {
                            @Override
                            public String apply(String version) throws Exception {
                                BundleUpdateAction action = new BundleUpdateAction();
                                action.startUpdate(version);
                                return version;
                            }
                        })
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String version) throws Exception {
                                onUpdateFinished(version);
                            }

                            public void onUpdateFinished(String version) throws Exception {
                                // Only the installed version is removed from the stored set, so
                                // each such run shrinks it by one before the marker is written and
                                // the app is killed.
                                DynamicTestService.this.removeOnlineVersion(DynamicTestService.this, version);
                                try {
                                    new File(dir, "restart").createNewFile();
                                } catch (IOException e) {
                                    ThrowableExtension.a(e);
                                }
                                UpdateSettingsActivity.killAppProcesses(false);
                            }
                        });
            } else {
                startUpdate(dir);
            }
        }

    }


    /**
     * Returns null when nothing is stored. Otherwise it returns the first element in the stored
     * set's iteration order, which need not be the smallest version.
     */
    private String getOnlineVersion(Context context) {
        Set<String> versions = context.getSharedPreferences("onlineVersions", Context.MODE_PRIVATE).getStringSet("versions", new HashSet<String>());

        if (versions == null || versions.size() <= 0) return null;

        return (String) versions.toArray()[0];
    }


    private void removeOnlineVersion(Context context, String version) {

        // copied so the change is detected and written back
        Set<String> versions = new HashSet<>(context.getSharedPreferences("onlineVersions", Context.MODE_PRIVATE).getStringSet("versions", new HashSet<String>()));
        versions.remove(version);

        context.getSharedPreferences("onlineVersions", Context.MODE_PRIVATE).edit().putStringSet("versions", versions).commit();

    }

    /**
     * Stores the given set as is; commit writes synchronously so the value persists even though
     * the process is killed right after.
     */
    private void saveOnlineVersions(Context context, Set<String> params) {

        context.getSharedPreferences("onlineVersions", Context.MODE_PRIVATE).edit().putStringSet("versions", params).commit();
    }

    /**
     * Tests against the build URL. The mtop probe and listener setup come first, then
     * BundleUpdateAction runs with the URL, and the step results are saved before the app is
     * killed. Unlike the stored-version paths, no restart marker is created here.
     */
    private void startUpdate(final File dir) {
        final String url = String.format("http://dynamic-test.example/rpc/dynamicBundle/get_bdl_data_via_id_v_2_mudp.json?buildTaskId=%s&sourceVersion=%s",
                updateParams.appVersion, UpdateUtils.getAppVersion());
        // Because of subscribeOn, doOnSubscribe runs on the main thread and logs the start unless
        // already disposed; observeOn then moves both map steps and the final consumer to an io
        // thread.
        Observable.just(url).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable o) throws Exception {
                logStart(o);
            }

            public void logStart(Disposable disposable) throws Exception {
                if (!disposable.isDisposed()) {
                    UpdateRuntime.log("开始动态更新，" + url);
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.io()).map(new Function<String, JSONObject>() {
            @Override
            public JSONObject apply(String s) throws Exception {
                return checkMtopApi(s);
            }

            // STEP0 records whether the mtop request returned a response. The listener registered
            // here mirrors later steps and the final state onto BundleUpdateStep, and STEP1 is
            // then reported as successful through BundleUpdater.notifyStepChanged.
            public JSONObject checkMtopApi(String muppUrl) throws Exception {
                // 首先判断接口是否正常
                JSONObject response = new UpdateBusiness(UpdateRuntime.getContext(), "YOUR_TTID", "YOUR_APP_GROUP", false).request();
                if (response != null) {
                    BundleUpdateStep.STEP0.success(true);
                    BundleUpdateStep.STEP0.setMsg("Mtop更新接口检查成功");
                } else {
                    BundleUpdateStep.STEP0.success(false);
                    BundleUpdateStep.STEP0.setMsg("Mtop更新接口检查失败");
                }
                BundleUpdater.UpdateStateLister lister = new BundleUpdater.UpdateStateLister() {
                    @Override
                    public void onStepChanged(BundleUpdateStep step, boolean success, String msg) {
                        step.setMsg(msg);
                        step.success(success);
                    }

                    @Override
                    public void onStateChanged(Boolean success) {
                        BundleUpdateStep.STEP7.success(success);
                        BundleUpdateStep.STEP7.setMsg("");
                    }
                };
                BundleUpdater.addStateLister(lister);
                BundleUpdater.notifyStepChanged(BundleUpdateStep.STEP1, true, "接口请求成功");
                // A null response is replaced by an empty JSONObject because RxJava 2 does not
                // allow map to return null.
                return response != null ? response : new JSONObject();
            }



                    }).map(new Function<JSONObject, String>() {
        @Override
        public String apply(JSONObject jsonObject) throws Exception {
            return applyBundleUpdate(jsonObject);
        }

        // The incoming JSON is ignored; the update runs against the captured build URL, which is
        // passed on to the consumer.
        public String applyBundleUpdate(JSONObject jsonObject) throws Exception {
            BundleUpdateAction test = new BundleUpdateAction();
            test.startUpdate(url);
            return url;
        }
    }).subscribe(new Consumer<String>() {
        @Override
        public void accept(String o) throws Exception {
            saveResult(o);
        }

        // Serializes every BundleUpdateStep to dynamic_result_temp.txt before killing the
        // processes; if writing throws, the kill is skipped and the exception is passed to
        // ThrowableExtension.a.
        public void saveResult(String muppUrl) throws Exception {
            try {
                FileUtils.writeToFile(JSON.toJSONString(BundleUpdateStep.values()), new File(dir, "dynamic_result_temp.txt"));
                UpdateSettingsActivity.killAppProcesses(false);
            } catch (Exception e1) {
                ThrowableExtension.a(e1);
            }
        }
    });
    }
}
