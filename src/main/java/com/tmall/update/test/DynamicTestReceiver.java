/*
 * On a broadcast, sets dynamic_test_key in the dynamic_test preferences and runs
 * DynamicTestProcess against a fixed URL on an io thread. With no observeOn, the consumer runs on
 * that same io thread. It marks STEP7 failed when the task did not succeed, writes all
 * BundleUpdateStep values as JSON to dynamic/dynamic_result_temp.txt under the external files dir,
 * finishes every tracked activity and ends the app's processes.
 */
package com.tmall.update.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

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
            public void subscribe(ObservableEmitter<TaskContext> emitter) throws Exception {
                // commit writes synchronously, so the flag is stored before the test and the
                // process kill that follows it.
                context.getSharedPreferences("dynamic_test",Context.MODE_PRIVATE).edit().putBoolean("dynamic_test_key",true).commit();
                TaskContext taskContext = DynamicTestProcess.runDynamicTest("http://mtl.build.example/rpc/dynamicBundle/get_bdl_data_via_id_v_2_mudp.json?baseVersion=7.6.2.10&muppFileId=22046088&buildTaskId=3358951&sourceVersion=");
                emitter.onNext(taskContext);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<TaskContext>() {
            @Override
            public void accept(TaskContext taskContext) throws Exception {
                onTestFinished(taskContext);
            }

            public void onTestFinished(TaskContext context1) throws Exception {
                if (!context1.success){
                    BundleUpdateStep.STEP7.success(false);
                    BundleUpdateStep.STEP7.setMsg("动态部署不成功");
                }
                // The report is written whether or not the test succeeded, so STEP7 always
                // reflects the outcome in the file.
                File report = new File(context.getExternalFilesDir(null),"dynamic");
                report.mkdirs();
                FileUtils.writeFile(JSON.toJSONString(BundleUpdateStep.values()),new File(report,"dynamic_result_temp.txt"));
                // Activities are finished first; the kill comes last because it may end this
                // process.
                ActivityStackManager.getInstance().finishAll();
                UpdateSettingsActivity.killAppProcesses(false);
            }
        });
    }
}
