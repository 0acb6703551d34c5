/*
 * Reacts to update callbacks: when the JSON payload is non-null, its "url" string goes to a new
 * BundleUpdateAction; the patch-listener hook does nothing.
 */
package com.taobao.update.test;

import com.alibaba.fastjson.JSONObject;
import com.taobao.update.datasource.UpdateListener;
import com.taobao.update.test.api.BundleUpdateAction;

public class BundleInstallListener implements UpdateListener {
    @Override
    public void a(PatchListener patchListener) {
    }

    @Override
    public void a(boolean b, JSONObject jsonObject, String s) {
        if (jsonObject != null) {
            new BundleUpdateAction().startUpdate(jsonObject.getString("url"));
        }
    }
}
