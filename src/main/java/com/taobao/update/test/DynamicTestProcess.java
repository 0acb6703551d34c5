/*
 * Runs one end-to-end bundle update test and records each stage's outcome on the shared
 * BundleUpdateStep constants. runDynamicTest downloads a JSON description over HTTP, takes the
 * first bundle under data.dynamic.bundles, and feeds it to BundleUpdateFlowController. It then
 * probes the mtop update endpoint. A listener registered with BundleUpdater copies step and
 * final-state results into the same constants, so callers read the outcome from BundleUpdateStep
 * as well as from the returned TaskContext.
 */
package com.taobao.update.test;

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
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DynamicTestProcess {

    /**
     * STEP1 reflects only whether the download produced text. Parsing, updating and the mtop probe
     * share one try, so the first exception skips the rest and yields a failed TaskContext
     * carrying the exception's text. Because the probe runs after the update, STEP0 stays
     * untouched when the update throws.
     */
    public static TaskContext runDynamicTest(String url) throws Exception {
        String version = downloadTextSafely(url);
        if (!TextUtils.isEmpty(version)) {
            BundleUpdateStep.STEP1.success(true);
            BundleUpdateStep.STEP1.setMsg("");
        } else {
            BundleUpdateStep.STEP1.success(false);
            BundleUpdateStep.STEP1.setMsg(url + "请求失败");
        }
        JSONObject bundleData = null;
        TaskContext taskContext = null;
        try {
            // A missing key or an empty bundles array makes this chain throw, and the catch below
            // turns that into a failed result.
            bundleData = JSON.parseObject(version).getJSONObject("data").getJSONObject("dynamic").getJSONArray("bundles").getJSONObject(0);
            BundleUpdateData info = UpdateUtils.toJavaObject(bundleData, BundleUpdateData.class);
            BundleUpdateFlowController bundleUpdateFlowController = new BundleUpdateFlowController();
            // Registered before execute so the flow's step and final-state notifications are
            // mirrored onto BundleUpdateStep; the final state always lands on STEP7 with an empty
            // message.
            BundleUpdater.UpdateStateLister lister = new BundleUpdater.UpdateStateLister() {
                @Override
                public void onStepChanged(BundleUpdateStep step, boolean success, String msg) {
                    step.success(success);
                    step.setMsg(msg);
                }

                @Override
                public void onStateChanged(Boolean success) {
                    BundleUpdateStep.STEP7.success(success);
                    BundleUpdateStep.STEP7.setMsg("");
                }
            };
            BundleUpdater.addStateLister(lister);
            taskContext = bundleUpdateFlowController.execute(info, false, UpdateConstant.UPDATE_FROM);
            //mtop接口检查
            UpdateBusiness updateBusiness = new UpdateBusiness(RuntimeVariables.androidApplication, "YOUR_TTID", "YOUR_APP_GROUP", false);
            JSONObject sb = updateBusiness.request();
            if (sb != null) {
                BundleUpdateStep.STEP0.success(true);
                BundleUpdateStep.STEP0.setMsg("Mtop更新接口检查成功");
            } else {
                BundleUpdateStep.STEP0.success(false);
                BundleUpdateStep.STEP0.setMsg("Mtop更新接口检查失败");
            }
        } catch (Exception e) {
            taskContext = new TaskContext();
            taskContext.success = false;
            taskContext.errorMessage = e.toString();
        }
        return taskContext;

    }

    /**
     * Turns every exception into null, so a network failure shows up as a failed STEP1 instead of
     * aborting runDynamicTest.
     */
    private static String downloadTextSafely(String url) {
        try {
            return downloadText(url);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Concatenates the body's lines with no separators, since readLine strips line terminators,
     * and decodes bytes with the platform default charset. The reader is closed before the
     * connection is disconnected.
     */
    public static String downloadText(String url) throws IOException {
        URL connectURL = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) connectURL.openConnection();
        try {
            conn.connect();
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            try {
                String line = null;
                String text = null;
                while ((line = in.readLine()) != null) {
                    text += line;
                }
                // drops the leading "null" that the concatenation started with
                return text.substring(4);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }
}
