/*
 * Handles a broadcast by running the dynamic update test off the main thread, then saving its step
 * results and restarting the app. The work is emitted from an Observable subscribed on an io
 * thread. With no observeOn, the result handler also runs on that io thread once runDynamicTest
 * returns, and onReceive itself returns right away.
 */
package com.taobao.update.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.taobao.test.UpdateSettingsActivity;
import com.taobao.update.activitymanager.ActivityStackManager;
import com.taobao.update.framework.TaskContext;
import com.taobao.update.result.BundleUpdateStep;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class DynamicTestReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        Observable.create(new ObservableOnSubscribe<TaskContext>() {
            @Override
            public void subscribe(ObservableEmitter<TaskContext> e1) throws Exception {
                // commit writes synchronously, so the test flag is stored before the test starts.
                SharedPreferences.Editor editor = context.getSharedPreferences("dynamic_test", Context.MODE_PRIVATE).edit();
                editor.putBoolean("dynamic_test_key", true).commit();
                String versionUrl = "http://dynamic-test.example/rpc/dynamicBundle/get_bdl_data_via_id_v_2_mudp.json?baseVersion=7.10.10.1&muppFileId=25168797&buildTaskId=10218157&sourceVersion=";
                // Failures inside runDynamicTest's try block come back as a TaskContext with
                // success false, not as an error signal.
                TaskContext taskContext = DynamicTestProcess.runDynamicTest(versionUrl);
                e1.onNext(taskContext);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<TaskContext>() {
            @Override
            public void accept(TaskContext o) throws Exception {
                handleResult(o);
            }

            // A failed result overrides STEP7 with a failure message even if the state listener
            // already set it. Every BundleUpdateStep is then serialized as JSON into
            // dynamic/dynamic_result_temp.txt under the external files directory. Only after that
            // are activities finished and processes killed, so the file is written before the app
            // goes down.
            public void handleResult(TaskContext result) throws Exception {
                if (!result.success) {
                    BundleUpdateStep.STEP7.success(false);
                    BundleUpdateStep.STEP7.setMsg("动态部署不成功");
                }
                File file = new File(context.getExternalFilesDir(null), "dynamic");
                file.mkdirs();
                FileUtils.writeToFile(JSON.toJSONString(BundleUpdateStep.values()), new File(file, "dynamic_result_temp.txt"));
                ActivityStackManager.getInstance().finishAll();
                UpdateSettingsActivity.killAppProcesses(false);
            }
        });
    }

}
