/*
 * Fetches bundle update data for a test entry point and passes it to the bundle update flow.
 * startUpdate chooses the source from its argument: a string starting with "http" is downloaded
 * through HttpUpdateDataApi, and anything else is sent as a target version through the shared
 * MtopUpdateDataApi. When usable bundle data results, applyUpdate runs a
 * BundleUpdateFlowController and then refreshes the cached update data. The static params and
 * mtopApi are shared by every instance, so params is built only once, when the class is
 * initialised.
 */
package com.taobao.update.test.api;

import android.taobao.atlas.framework.Framework;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.update.bundle.BundleUpdateData;
import com.taobao.update.bundle.BundleUpdateFlowController;
import com.taobao.update.bundle.BundleUpdater;
import com.taobao.update.datasource.UpdateConstant;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.framework.TaskContext;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.result.BundleUpdateStep;
import com.taobao.update.test.api.http.HttpUpdateDataApi;
import com.taobao.update.test.api.http.TestData;
import com.taobao.update.test.api.mtop.MtopUpdateDataApi;
import com.taobao.update.utils.UpdateUtils;

/**
 * Action to start update task
 */
public class BundleUpdateAction {

    /**
     * Built from the runtime context when the class loads; its autoUpdate flag gates applyUpdate,
     * and its dexCode goes into the dynamic-bundle request.
     */
    public static UpdateParams params = new UpdateParams(UpdateRuntime.getContext());
    public static MtopUpdateDataApi mtopApi = new MtopUpdateDataApi();

    /**
     * called when start bundles update
     *
     */
    public void startUpdate(String url) {

        // A null or empty url does nothing: no step is reported and no update runs.
        if (!TextUtils.isEmpty(url)) {
            String from = UpdateConstant.SOURCE_DEFAULT;
            BundleUpdateData bundleData = null;
            // This is a plain prefix test, so both http and https addresses take this branch.
            if (url.startsWith("http")) {
                HttpUpdateDataApi httpApi = new HttpUpdateDataApi();
                TestData testData = httpApi.fetchUpdateData(url);
                if (testData == null) {
                    BundleUpdater.notifyStepChanged(BundleUpdateStep.STEP1, false, "获取接口数据失败，" + url);
                    return;
                }
                BundleUpdater.notifyStepChanged(BundleUpdateStep.STEP1, true, "接口请求成功");

                // With no bundleUpdate object in the reply, the raw text is handed to the data
                // source under the default source, and bundleData stays null, so no update is
                // applied here.
                if (testData.bundleUpdate == null) {
                    UpdateDataSource.getInstance().save(UpdateConstant.SOURCE_DEFAULT, null, false, testData.raw);
                    onRawResponse(testData.raw);
                } else {
                    bundleData = testData.bundleUpdate;
                }

            } else {
                // Here url is sent as the target version. The top-level bundles array is tried
                // first, then the one nested under dynamic, and only the first entry of either is
                // used.
                JSONObject jsonObject = mtopApi.requestDynamicBundles(params, url);
                if (jsonObject != null && jsonObject.getJSONArray("bundles") != null && !jsonObject.getJSONArray("bundles").isEmpty()) {
                    bundleData = UpdateUtils.fromJson(jsonObject.getJSONArray("bundles").getJSONObject(0), BundleUpdateData.class);
                    from = UpdateConstant.SOURCE_DYNAMIC;
                } else if (jsonObject != null && jsonObject.getJSONObject("dynamic") != null && jsonObject.getJSONObject("dynamic").getJSONArray("bundles") != null && !jsonObject.getJSONObject("dynamic").getJSONArray("bundles").isEmpty()) {
                    bundleData = UpdateUtils.fromJson(jsonObject.getJSONObject("dynamic").getJSONArray("bundles").getJSONObject(0), BundleUpdateData.class);
                    from = UpdateConstant.SOURCE_DYNAMIC;
                }
            }
            if (bundleData != null) {
                // isFetch is true on this path, so the auto-update condition inside applyUpdate is
                // met whatever params.autoUpdate holds.
                applyUpdate(bundleData, true, from);
            }
        }
    }

    /**
     * called when start apply bundle update data
     */
    private void applyUpdate(BundleUpdateData bundleData, boolean isFetch, String from) {
        // Any throwable from the flow is printed and swallowed, so the caller of startUpdate never
        // sees an update failure.
        try {
            //only work when has new bundle version and atlas not updated yet.
            if (bundleData != null && !Framework.isUpdated() && (params.autoUpdate || isFetch || from.equals(UpdateConstant.SOURCE_DEFAULT))) {
                BundleUpdateFlowController bundleUpdater = new BundleUpdateFlowController();
                TaskContext taskContext = bundleUpdater.execute(bundleData, isFetch, from);
                // The cached data is refreshed on success and also on a failure with error code
                // -45; any other failure leaves the cache as it is.
                if (taskContext.success) {
                    //refresh cached bundle update data after success update.
                    UpdateDataSource.getInstance().refresh();
                } else if (!taskContext.success && taskContext.errorCode == -45) {
                    UpdateDataSource.getInstance().refresh();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private void onRawResponse(String raw) {
    }

}
