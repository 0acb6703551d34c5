/*
 * Handles two bridge methods by dispatching a message on the shared fusion bus, first making sure
 * a dynamic feature module named "atom" is installed. If it is already installed, execute calls
 * startAtom right away. Otherwise it starts an install whose result listener calls startAtom
 * later. The annotation lets execute run off the main thread.
 */
package mivevan.android.jsbridge.plugin;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.appbundle.installer.DynamicFeatureUtils;
import mivevan.android.appbundle.installer.IResultListener;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

@JsApiMetaData(method = {"atomServiceBridge", "atomDisguiserBridge"}, runOnMainThread = false, securityLevel = 0)
@AutoService(JsApiPlugin.class)
public class AtomServicePlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {
        // The top activity is captured now so that the install path can still finish it later,
        // after the install completes.
        final Activity tmp = RunningPageStack.getTopActivity();
        if (mivevan.android.appbundle.installer.DynamicFeatureUtils.isInstallFeature("atom")) {
            UniApi.getLogger().d("atom", "命中远程模块,已经安装,直接跳转");
            return startAtom(action, tmp);
        } else {
            UniApi.getLogger().d("atom", "命中远程模块,module未安装,触发安装");
            try {
                installRemoteBundle("atom", action, tmp);
                // True is returned as soon as the install has been started, before it has
                // finished; only an exception thrown while starting it yields false.
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    protected void installRemoteBundle(final String toolName, final String methodTmp, final Activity context) {
        // The listener ignores the bundle's contents and calls startAtom on any result.
        DynamicFeatureUtils.startInstallFeature(StaticContext.getContext(), toolName, false, new IResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                startAtom(methodTmp, context);
            }
        });
    }

    protected boolean startAtom(String method, Activity activity) {
        // For the service method, the captured activity is finished first, unless it is null or
        // already finishing, and then the message is dispatched. The disguiser method dispatches
        // without touching the activity. Any other method returns false.
        if ("atomServiceBridge".equals(method)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            FusionMessage fusionMessage = new FusionMessage("atom_service", "atom_service");
            FusionBus.getInstance().dispatch(fusionMessage);
            return true;
        }
        if ("atomDisguiserBridge".equals(method)) {
            FusionMessage fusionMessage = new FusionMessage("atom_disguiser_service", "atom_disguiser");
            FusionBus.getInstance().dispatch(fusionMessage);
            return true;
        }
        return false;
    }
}
