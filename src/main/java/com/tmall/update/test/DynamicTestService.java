/*
 * Drives a chain of update tests across app restarts, and each intent first clears the restart
 * marker. With no stored version, it fetches the online version list, keeps the three-part
 * versions in a sorted set, applies the first one in string order and saves the rest to the
 * onlineVersions preferences. When a version is already stored, it applies that one and removes it
 * from the store. Both version paths then touch the restart marker and kill the app's processes.
 * With no usable version, runDynamicUpdate checks the update endpoint, applies a bundle, writes
 * the step results to a file and also kills the processes.
 */
package com.tmall.update.test;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
     * Taken from BundleUpdateAction's static fields when this class is initialized.
     */
    protected static MtopUpdateDataApi updateDataApi = BundleUpdateAction.mtopApi;
    protected static UpdateParams updateParams = BundleUpdateAction.params;

    public DynamicTestService(){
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

    @Override
    protected void onHandleIntent(Intent intent) {
        // onHandleIntent runs on the IntentService worker thread. dynamicDir, under the external
        // files dir, holds the restart marker and the result file.
        final File dynamicDir = new File(getExternalFilesDir(null),"dynamic");
        if (!dynamicDir.exists()){
            dynamicDir.mkdirs();
        }
        //清理上次测试标志
        if (new File(dynamicDir,"restart").exists()){
            new File(dynamicDir,"restart").delete();
        }
        // TreeSet keeps versions in string order, so pollFirst later takes the smallest string: of
        // "10.0.0" and "9.1.0" it takes "10.0.0".
        final TreeSet<String> versionSet = new TreeSet<>();
        if (TextUtils.isEmpty(getOnlineVersion(this))) {
            // No scheduler is given here, so map and subscribe run synchronously on the worker
            // thread, and versionSet is filled before the size check below.
            Observable.just(updateParams).map(new Function<UpdateParams, JSONObject>() {
                @Override
                public JSONObject apply(UpdateParams updateParams) throws Exception {
                    return requestOnlineVersions(updateParams);
                }

                public JSONObject requestOnlineVersions(UpdateParams params) throws Exception {
                    JSONObject jsonObject = updateDataApi.requestAllDynamicVersions(params);
                    Map<String,Object> map = new HashMap<>();
                    // A null response is replaced by {"hasUpdate":"false"}, so collectVersions
                    // gets an ordinary no-update object rather than a null item, which RxJava does
                    // not allow.
                    if (jsonObject == null){
                        map.put("hasUpdate","false");
                        jsonObject = new JSONObject(map);
                    }

                    return jsonObject;
                }
            }).subscribe(new Consumer<JSONObject>() {
                @Override
                public void accept(JSONObject jsonObject) throws Exception {
                    collectVersions(jsonObject);
                }

                public void collectVersions(JSONObject jsonObject) throws Exception {
                    if (jsonObject != null && jsonObject.getString("hasUpdate").equals("true")) {
                        JSONArray onLineInfos = jsonObject.getJSONArray("versions");
                        int count = onLineInfos.size();
                        for (int i = 0; i < count; i++) {
                            JSONObject onLineInfo = onLineInfos.getJSONObject(i);
                            String type = onLineInfo.getString("type");
                            String onLineVersion = onLineInfo.getString("version");
                            String[] out = onLineVersion.split("\\.");
                            if (out.length > 3) {
                                //过滤out版本
                            } else if (out.length == 3) {
                                versionSet.add(onLineVersion);
                            }
                        }
                    }
                }
            });

            // An empty set means there is no three-part online version, so only the bundle test
            // runs.
            if (versionSet.size() == 0) {//纯动态部署测试
                runDynamicUpdate(dynamicDir);
            } else {
                // pollFirst removes the version being applied, so the set saved afterwards holds
                // only the versions still to test. The update itself runs on an io thread.
                Observable.just(versionSet.pollFirst()).subscribeOn(Schedulers.io()).map(new Function<String, String>() {
                    @Override
                    public String apply(String onlineVersion) throws Exception {
                        return applyVersionUpdate(onlineVersion);
                    }

                    public String applyVersionUpdate(String onlineVersion) throws Exception {
                        new BundleUpdateAction().startUpdate(onlineVersion);
                        return onlineVersion;
                    }
                }).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String onlineVersion) throws Exception {
                        onVersionUpdated(onlineVersion);
                    }

                    public void onVersionUpdated(String onlineVersion) throws Exception {
                        // The remaining versions are stored before the marker and the kill, so a
                        // later intent can find them through getOnlineVersion.
                        saveOnlineVersions(DynamicTestService.this, versionSet);
                        // The restart marker is created only after the update returns; if creating
                        // it fails, the error is printed and the kill still happens.
                        try {
                            //touch重启标志位
                            new File(dynamicDir, "restart").createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        UpdateSettingsActivity.killAppProcesses(false);
                    }
                });
            }
        }else{//部署中包含线上版本的部署
            final String onLineVersion = getOnlineVersion(this);
            if (!TextUtils.isEmpty(onLineVersion)) {
                // Uses the same update step as the first branch, but afterwards only this version
                // is removed from the stored set instead of a new set being saved.
                Observable.just(onLineVersion).subscribeOn(Schedulers.io()).map(new Function<String, String>() {
                    @Override
                    public String apply(String onlineVersion) throws Exception {
                        return applyVersionUpdate(onlineVersion);
                    }

                    public String applyVersionUpdate(String onlineVersion) throws Exception {
                        new BundleUpdateAction().startUpdate(onlineVersion);
                        return onlineVersion;
                    }
                }).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String onlineVersion) throws Exception {
                        onVersionUpdated(onlineVersion);
                    }

                    public void onVersionUpdated(String onlineVersion) throws Exception {
                        removeOnlineVersion(DynamicTestService.this, onlineVersion);
                        try {
                            //touch重启标志位
                            new File(dynamicDir, "restart").createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        UpdateSettingsActivity.killAppProcesses(false);
                    }
                });
            }else {//已经没有线上部署,纯动态部署测试
                runDynamicUpdate(dynamicDir);
            }
        }
    }

    /**
     * Returns one element of the stored set, in whatever order toArray gives, or null when the set
     * is empty or missing. Callers treat null and an empty string alike through TextUtils.isEmpty.
     */
    private String getOnlineVersion(Context context){
        Set<String> versions =  context.getSharedPreferences("onlineVersions", Context.MODE_PRIVATE)
                .getStringSet("versions",new HashSet<String>());
        if (versions != null) {
            if (versions.size() > 0) {
                return (String) versions.toArray()[0];
            }
        }
        return null;
    }

    /**
     * 移除一个线上版本号
     */
    private void removeOnlineVersion(Context context,String version){
        // Copies into a new HashSet so the set held by the preferences is not edited in place;
        // removing a version that is not present leaves the set unchanged.
        Set<String> versions = new HashSet<String>(context.getSharedPreferences("onlineVersions", Context.MODE_PRIVATE)
                .getStringSet("versions",new HashSet<String>()));
        versions.remove(version);
        context.getSharedPreferences("onlineVersions",Context.MODE_PRIVATE).edit().putStringSet("versions", versions).commit();
    }

    private void saveOnlineVersions(Context context, Set<String> versions){
        // Replaces the whole stored set; commit writes synchronously, so the set is on disk before
        // the processes are killed.
        context.getSharedPreferences("onlineVersions",Context.MODE_PRIVATE).edit().putStringSet("versions", versions).commit();
    }

    private void runDynamicUpdate(final File dynamicDir) {
        // buildTaskId is filled from updateParams.appVersion and sourceVersion from the installed
        // version name.
        final String dynamicUrl = String.format("http://mtl.build.example/rpc/dynamicBundle/get_bdl_data_via_id_v_2_mudp.json?" +
                "buildTaskId=%s&sourceVersion=%s", updateParams.appVersion, UpdateUtils.getVersionName());
        // subscribeOn the main thread makes the log in doOnSubscribe run there, and observeOn
        // moves every later step to an io thread, so this method returns before the update runs.
        Observable.just(dynamicUrl).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                notifyIfNotDisposed(disposable);
            }

            public void notifyIfNotDisposed(Disposable disposable) throws Exception {
                if (!disposable.isDisposed()) {
                    UpdateRuntime.log("开始动态更新，" + dynamicUrl);
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io()).map(new Function<String, JSONObject>() {
            @Override
            public JSONObject apply(String url) throws Exception {
                return checkMtopApi(url);
            }

            public JSONObject checkMtopApi(String url) throws Exception {
                UpdateBusiness updateBusiness = new UpdateBusiness(UpdateRuntime.getContext(),"YOUR_TTID","YOUR_APP_NAME",false);
                JSONObject mtopResponse = updateBusiness.request();
                if (mtopResponse != null){
                    BundleUpdateStep.STEP0.success(true);
                    BundleUpdateStep.STEP0.setMsg("Mtop更新接口检查成功");
                }else{
                    BundleUpdateStep.STEP0.success(false);
                    BundleUpdateStep.STEP0.setMsg("Mtop更新接口检查失败");
                }

                // Registered before STEP1 is reported below, so that notification also reaches
                // this listener.
                BundleUpdater.addStateLister(new BundleUpdater.UpdateStateLister() {
                    @Override
                    public void onStepChanged(BundleUpdateStep step, boolean success, String msg) {
                        step.setMsg(msg);
                        step.success(success);
                    }

                    @Override
                    public void onStateChanged(Boolean result) {
                        BundleUpdateStep.STEP7.success(result);
                        BundleUpdateStep.STEP7.setMsg("");
                    }
                });

                // STEP1 is reported as successful here, whatever the endpoint check returned.
                BundleUpdater.notifyStepChanged(BundleUpdateStep.STEP1, true, "接口请求成功");
                // RxJava does not allow a null item from map, so a missing response becomes an
                // empty object.
                return mtopResponse != null ? mtopResponse : new JSONObject();
            }
        }).map(new Function<JSONObject, String>() {
            @Override
            public String apply(JSONObject jsonObject) throws Exception {
                return startDynamicUpdate(jsonObject);
            }

            // The endpoint response is not used; the update is started from dynamicUrl itself.
            public String startDynamicUpdate(JSONObject mtopResponse) throws Exception {
                new BundleUpdateAction().startUpdate(dynamicUrl);
                return dynamicUrl;
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String url) throws Exception {
                writeResult(url);
            }

            public void writeResult(String dynamicUrl) throws Exception {
                // The result file is written before the kill so the step values survive it; an
                // error from either call is only printed.
                try {
                    FileUtils.writeFile(JSON.toJSONString(BundleUpdateStep.values()),new File(dynamicDir,"dynamic_result_temp.txt"));
                    UpdateSettingsActivity.killAppProcesses(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
