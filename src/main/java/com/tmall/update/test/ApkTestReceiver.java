/*
 * On any broadcast, builds a fixed MainUpdateData from inline JSON and records its version with
 * NotifyCheckProcessor's notification record storage. It then runs ApkUpdateFlowController with
 * that data on an AsyncTask, off the main thread that onReceive is called on.
 */
package com.tmall.update.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.taobao.update.apk.ApkUpdateFlowController;
import com.taobao.update.apk.MainUpdateData;
import com.taobao.update.apk.processor.NotifyCheckProcessor;

public class ApkTestReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MainUpdateData mainUpdateData = JSON.parseObject("{\"channelNum\":\"10002647\",\"downloadUrl\":\"https://download.shop.example/publish/shopandroid/7.2.2-58273-0/206200@shopandroid_7.2.2.apk\",\"etag\":\"f19143c10d9468bb17798f8326c7c503\",\"httpsUrl\":\"https://download.shop.example/publish/shopandroid/7.2.2-58273-0/206200@shopandroid_7.2.2.apk\",\"info\":\"这是一个测试更新\",\"md5\":\"ef10c94f8ba618c15842573f455fb318\",\"packageUrl\":\"http://download.shop.example/publish/shopandroid/7.2.2-58273-0/206200@shopandroid_7.2.2.apk\",\"remindCount\":1,\"remindStrategy\":2,\"size\":65256283,\"version\":\"99.99.99\"}",MainUpdateData.class);

        // Records the same version string as the JSON's version field, before the flow starts.
        NotifyCheckProcessor.NotificationRecordStorage.record("99.99.99");

        final MainUpdateData updateData = mainUpdateData;
        new AsyncTask<Void,Void,Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                return applyTestUpdate();
            }

            protected Void applyTestUpdate(Void ... params){
                // The true flag and the data are passed as they stand; the task returns null
                // because nothing reads its result.
                new ApkUpdateFlowController().execute(true,updateData);
                return null;
            }
        }.execute();
    }
}
