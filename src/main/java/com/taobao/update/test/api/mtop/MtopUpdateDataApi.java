/*
 * Builds dynamic-package requests from UpdateParams and the update runtime, sends them through the
 * shared UpdateDataSource query, and returns its JSON reply. Both methods are synchronized on the
 * instance, so calls made through one instance run one at a time.
 */
package com.taobao.update.test.api.mtop;

import com.alibaba.fastjson.JSONObject;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.datasource.UpdateUtils;
import com.taobao.update.framework.UpdateRuntime;
import com.taobao.update.test.api.UpdateParams;

public class MtopUpdateDataApi {

    public synchronized JSONObject requestDynamicBundles(UpdateParams params, String validVersion) {

        GetdynamicPackageRequest request = new GetdynamicPackageRequest();
        request.version = UpdateUtils.getVersion();
        request.dexcode = params.dexCode;
        // The caller's string becomes the target version; the all-versions request below carries
        // no target.
        request.targetVersion = validVersion;
        request.identifier = UpdateRuntime.identifier;
        return UpdateDataSource.instance.query(request, UpdateRuntime.getContext(), UpdateRuntime.appKey,false);
    }

    public synchronized JSONObject requestAllDynamicVersions(UpdateParams params) {

        GetAllDynamicVersionRequest request = new GetAllDynamicVersionRequest();
        request.version = UpdateUtils.getVersion();
        request.dexcode = params.dexCode;
        request.identifier = UpdateRuntime.identifier;
        return UpdateDataSource.instance.query(request, UpdateRuntime.getContext(), UpdateRuntime.appKey,false);
    }
}
