/*
 * Registered under "InitSecurityTask" with no requirements. execute initializes the security guard
 * component, sets up its security body with the app key, and requests several component
 * interfaces; any Throwable there is logged, and execution continues. It then starts asynchronous
 * device-security initialization, and when that reports code 200 it stores a token in preferences
 * under "umid".
 */
package mivevan.android.launchman.coretask.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.wireless.security.open.avmp.IAVMPGenericComponent;
import com.alibaba.wireless.security.open.middletier.IMiddleTierGenericComponent;
import com.alibaba.wireless.security.open.middletier.IUnifiedSecurityComponent;
import com.alibaba.wireless.security.open.middletier.fc.IFCComponent;
import com.google.auto.service.AutoService;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.dp.client.IInitResultListener;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.environment.Environment;
import mivevan.android.getit.GetIt;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;

@TaskInfo(name = "InitSecurityTask", require = {})
@AutoService(InitTask.class)
public class InitSecurityTask implements InitTask {
    @Override
    public void execute(Context app) {
        System.currentTimeMillis();


        // App key from the Environment service, passed to initSecurityBody below.
        String appKey = GetIt.getService(Environment.class).getAppKey();
        try {
            IInitializeComponent sgComp = SecurityGuardManager.getInitializer();
            // The finish listener is registered before initialize(app) is called.
            sgComp.registerInitFinishListener(new IInitializeComponent.IInitFinishListener() {
                @Override
                public void onSuccess() {
                    //init finish success
                }

                @Override
                public void onError() {
                    // 初始化失败
                }
            });
            sgComp.initialize(app);
            SecurityGuardManager.getInstance(app).getSecurityBodyComp().initSecurityBody(appKey);
            SecurityGuardManager.getInstance(app).getInterface(
                    IUnifiedSecurityComponent.class);
            SecurityGuardManager.getInstance(app).getInterface(IMiddleTierGenericComponent.class);
            SecurityGuardManager.getInstance(app).getInterface(IFCComponent.class);
            SecurityGuardManager.getInstance(app).getInterface(IAVMPGenericComponent.class);
            SecurityGuardManager.getInstance(app).getInterface(IStaticDataStoreComponent.class);
        } catch (Throwable e) {
            Log.e("Dying", "security", e);
        }



        //安全信息相关--开始
        String key = GetIt.getService(Environment.class).getAppKey();
        // Device-security setup starts only when SecurityGuardManager returns an instance for this
        // context.
        if (SecurityGuardManager.getInstance(app) != null) {
            final DeviceSecuritySDK referer = DeviceSecuritySDK.getInstance(app);
            // initAsync does not wait for the result; it arrives later through onInitFinished.
            referer.initAsync(key, 0, null, new IInitResultListener() {
                // Keeps the initialized SDK instance so the callback reads the token from that
                // same object.
                final DeviceSecuritySDK sdk = referer;

                @Override
                public void onInitFinished(String umidToken, int ret) {
                    // Only result code 200 stores anything; any other code leaves a previously
                    // saved "umid" value unchanged.
                    if (ret == 200) {
                        SharedPreferences sp = FSharedPreferences.getTripPreferences();
                        SharedPreferences.Editor editor;
                        // If no preferences object is returned, the token is not stored; commit
                        // writes synchronously, unlike apply.
                        if (sp != null) {
                            editor = sp.edit();
                            // Stores sdk.getSecurityToken(), not the umidToken argument passed to
                            // the callback.
                            editor.putString("umid", sdk.getSecurityToken());
                            editor.commit();
                        }
                    }
                }
            });
        }


    }
}
