/*
 * Gets environment data from the identity engine and, when it is not empty, sends it with the
 * stored tbsId as a task on the FusionBus. A VerifyIdentityCallBack tied to this instance relays
 * the outcome to callback, so tbsId and callback must be assigned before run is called.
 */
package mivevan.android.minipay;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.verifyidentity.engine.VerifyIdentityEngine;
import com.android.alibaba.ip.runtime.IpChange;

import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.uniapi.UniApi;

public class VerifyIdentityRunnable implements Runnable {
    public static transient volatile IpChange $ipChange = null;
    public String tbsId;
    public VerifyIdentityService.VerifyIdentityServiceCallback callback;

    @Override // java.lang.Runnable
    public void run() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("run.()V", new Object[]{this});
            return;
        }
        String envData = VerifyIdentityEngine.getInstance(StaticContext.getApplication()).getEnvData(new Bundle());
        UniApi.getLogger().log("Minipay", "VerifyIdentity EnvData: " + envData);
        // Null or empty environment data ends the run silently: no task is sent and callback is
        // never invoked.
        if (!TextUtils.isEmpty(envData)) {
            VerifyIdentityService.Request request = new VerifyIdentityService.Request();
            request.data = envData;
            request.tbsid = this.tbsId;
            VerifyIdentityTask task = new VerifyIdentityTask(this, request, VerifyIdentityService.Response.class);
            // The callback is attached before dispatch so the task carries its result handler onto
            // the bus.
            task.setFusionCallBack(new VerifyIdentityCallBack(this));
            FusionBus.getInstance().dispatch(task);
        }
    }
}
