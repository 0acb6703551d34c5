/*
 * Runs one dynamic bundle test from a URL. fetchContent downloads the payload through httpGet, the
 * first bundle in it becomes a BundleUpdateData, and BundleUpdateFlowController applies it. While
 * the update runs, a registered listener copies each step's result into the shared static
 * BundleUpdateStep values, which hold the per-step outcome. The returned TaskContext says whether
 * the flow itself succeeded.
 */
package com.tmall.update.test;

import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.update.bundle.BundleUpdateData;
import com.taobao.update.bundle.BundleUpdateFlowController;
import com.taobao.update.bundle.BundleUpdater;
import com.taobao.update.datasource.UpdateConstant;
import com.taobao.update.datasource.mtop.UpdateBusiness;
import com.taobao.update.framework.TaskContext;
import com.taobao.update.result.BundleUpdateStep;
import com.taobao.update.utils.UpdateUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DynamicTestProcess {
    /**
     * STEP1 records whether the fetch returned text. The parse, the update and the STEP0 endpoint
     * check then run inside one try, so any exception yields a new TaskContext with success false
     * and the exception text.
     */
    public static TaskContext runDynamicTest (String url) throws Exception {

        String result = fetchContent(url);
        TaskContext context = null;
        if (!TextUtils.isEmpty(result)) {
            BundleUpdateStep.STEP1.success(true);
            BundleUpdateStep.STEP1.setMsg("");
        }else{
            BundleUpdateStep.STEP1.success(false);
            BundleUpdateStep.STEP1.setMsg(url+"请求失败");
        }

        try{
            // Expects data.dynamic.bundles with at least one entry; a missing key or an empty
            // array throws here and lands in the catch.
            JSONObject dynamicInfo = JSON.parseObject(result).getJSONObject("data").getJSONObject("dynamic").getJSONArray("bundles").getJSONObject(0);
            BundleUpdateData updateData = UpdateUtils.toJavaObject(dynamicInfo,BundleUpdateData.class);

            BundleUpdateFlowController controller = new BundleUpdateFlowController();
            // Registered before execute so it sees every step of this run; the final state goes to
            // STEP7.
            BundleUpdater.addStateLister(new BundleUpdater.UpdateStateLister() {
                @Override
                public void onStepChanged(BundleUpdateStep step, boolean success, String msg) {
                    step.success(success);
                    step.setMsg(msg);
                }

                @Override
                public void onStateChanged(Boolean result) {
                    BundleUpdateStep.STEP7.success(result);
                    BundleUpdateStep.STEP7.setMsg("");
                }
            });
            context =  controller.execute(updateData,false, UpdateConstant.UPDATE_FROM);
            // This endpoint check runs after the update and only sets STEP0; it does not change
            // the returned context.
            UpdateBusiness updateBusiness = new UpdateBusiness(RuntimeVariables.androidApplication,"YOUR_TTID","YOUR_APP_NAME",false);
            JSONObject mtopResponse = updateBusiness.request();
            if (mtopResponse != null){
                BundleUpdateStep.STEP0.success(true);
                BundleUpdateStep.STEP0.setMsg("Mtop更新接口检查成功");
            }else{
                BundleUpdateStep.STEP0.success(false);
                BundleUpdateStep.STEP0.setMsg("Mtop更新接口检查失败");
            }
        }catch(Exception e){
            context = new TaskContext();
            context.success = false;
            context.errorMessage = e.toString();
        }
        return context;
    }
    /**
     * Turns any fetch failure into null, which runDynamicTest treats as an empty result.
     */
    private static String fetchContent(String targetUrl){

        String content = null;
        try {
            content = httpGet(targetUrl);
        } catch (Exception e) {
        }
        return content;
    }

    /**
     * Reads the response line by line and joins the lines with no separators. The reader and the
     * connection are closed in finally, even when reading throws.
     */
    public static String httpGet(String targetUrl) throws IOException {
        URL url = new URL(targetUrl);
        String content = null;
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        BufferedReader bufferedReader = null;
        try {
            httpURLConnection.connect();
            InputStream inputStream = httpURLConnection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String tmp;
            while ((tmp = bufferedReader.readLine()) != null) {
                // Because content starts as null, the first append turns it into the text "null"
                // followed by the first line.
                content += tmp;
            }
        } finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            httpURLConnection.disconnect();
        }

        return content.substring(4);//有4个null，所以跳过取4个之后的内容
    }
}
