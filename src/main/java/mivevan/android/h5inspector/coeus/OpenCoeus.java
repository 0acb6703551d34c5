/*
 * Starts a debugging session when the page calls start_coeus_debug. execute builds a CoeusUserInfo
 * describing the app, device, user and environment, connects the ZenvelixCoeus singleton with it
 * and the call parameters, then reads debugId from the calling webview's URL. A non-empty debugId
 * is stored in the static field shared with CoeusRouterIntercept and CloseCoeus. A script bundle
 * is then downloaded on a background executor into coeus_debug.js in the cache directory, which
 * CloseCoeus deletes.
 */
package mivevan.android.h5inspector.coeus;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.trip.coeus.ZenvelixCoeus;
import com.taobao.trip.coeus.bean.CoeusUserInfo;

import mivevan.android.appcompat.session.SessionManager;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.util.H5Utils;

import java.io.File;
import java.text.NumberFormat;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(
        method = "start_coeus_debug",
        securityLevel = 2
)
public class OpenCoeus extends JsApiPlugin {

    /**
     * Shared session id, where empty means no session. It is set here, cleared by CloseCoeus and
     * read by the router filter.
     */
    static String debugId = "";

    /**
     * Collects descriptive fields for the connection. Failures reading the battery or the app
     * label are swallowed, leaving "" and the default label respectively.
     */
    private CoeusUserInfo createUserInfo() {
        Context context = StaticContext.context();
        CoeusUserInfo userInfo = new CoeusUserInfo();

        userInfo.bundleId = SessionManager.getInstance(context).getCurrentProcessName();
        userInfo.version = VersionUtils.getVersionName(context);
        IntentFilter filter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky battery broadcast returns the last battery
        // intent without registering anything.
        Intent batteryStatus = mContext.registerReceiver(null, filter);
        String battery = "";
        if (null != batteryStatus) {
            try {
                int level = batteryStatus.getIntExtra("level", -1);
                int scale = batteryStatus.getIntExtra("scale", -1);
                float batteryPct = -1;
                if (level != -1 && scale != -1) {
                    // Example: level 45 and scale 50 give 0.9, which the percent format with one
                    // minimum fraction digit renders as "90.0%" in a US-style locale.
                    batteryPct = (float) level / (float) scale;
                }
                NumberFormat format = NumberFormat.getPercentInstance();
                format.setMinimumFractionDigits(1);
                battery = format.format(batteryPct);
            } catch (Throwable e) {}
        }

        userInfo.battery = battery;

        userInfo.systemType = "Android";
        userInfo.networkType = H5Utils.getNetworkType(context);
        userInfo.systemVersion = systemVersion();

        // Fallback label, used when looking up the package label throws.
        String appName = "示例应用";
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();

        try {
            appName = packageManager.getApplicationInfo(packageName, 0).loadLabel(packageManager).toString();
        } catch (Throwable e) {

        }
        userInfo.appName = appName;


        EnvConstant envConstant = UniApi.getEnv().getEnvConstant();
        String envName = envConstant.name();

        // Only PRECAST and RELEASE get localized names; every other constant keeps its enum name.
        switch (envConstant) {
            case PRECAST:
                envName = "预发环境";
                break;
            case RELEASE:
                envName = "线上环境";
                break;
        }

        userInfo.appEnv = envName;
        userInfo.nickname = UniApi.getLogin().getNick();
        userInfo.device = android.os.Build.DEVICE;
        userInfo.carrier = JsBridgeUtils.getCarrierName(context);
        userInfo.build = VersionUtils.getVersionName(context);
        userInfo.utdid = UTUtdid.i(context).g();
        return userInfo;
    }

    /**
     * Removes "=" and "&", the two characters that delimit URL query parameters; for example
     * "13&x=1" becomes "13x1".
     */
    public static String systemVersion() {
        return android.os.Build.VERSION.RELEASE.replace("=", "").replace("&", "");
    }

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext context) {
        // connect the coeus
        CoeusUserInfo userInfo = createUserInfo();
        ZenvelixCoeus.getInstance().connect(mContext, userInfo, params);

        // save the debugId
        Uri uri = Uri.parse(mWebView.getUrl());
        String debugId = uri.getQueryParameter("debugId");

        if (!TextUtils.isEmpty(debugId)) {
            // Overwrites any previous id, and the router tags later webview URLs with this value.
            OpenCoeus.debugId = debugId;

            // 预加载 coeus_debug.js 在debugId页面使用。
            final String url = "https://cdn.example/??appworks/appdevtools-core/1.2.2/back-end/index.js,appworks/appdevtools-plugins-source/0.0.20/plugin-banff-modules/content_script/index.js,appworks/appdevtools-plugins-source/0.0.20/plugin-app-logs/back-end.js,appworks/appdevtools-plugins-source/0.0.20/plugin-aplus/back-end.js,appworks/appdevtools-plugins-source/0.0.20/plugin-mtop/back-end.js,appworks/appdevtools-plugins-source/0.0.20/plugin-pha/back-end.js,appworks/appdevtools-plugins-source/0.0.20/plugin-ltao-strategy/content_script/index.js,appworks/appdevtools-plugins-source/0.0.20/plugin-performance/content_script/index.js,appworks/appdevtools-plugins-source/0.0.20/plugin-react/content_script/index.js,appworks/appdevtools-plugins-source/0.0.20/plugin-uni-api/content_script/index.js";
            // The download runs off the calling thread with redirects followed, a 5 s connect
            // timeout and a 6 s read timeout.
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override public void run() {
                  try {
                      Network network = new DegradableNetwork(StaticContext.context());
                      Request httpRequest = new RequestImpl(url);
                      httpRequest.setFollowRedirects(true);
                      httpRequest.setConnectTimeout(5000);
                      httpRequest.setReadTimeout(6000);
                      Response response = network.syncSend(httpRequest, StaticContext.context());

                      // Only a 200 response is written; any other status or exception leaves the
                      // existing cache file as it was, and errors are only logged.
                      if (response.getStatusCode() == 200) {
                          FileUtil.writeFile(response.getBytedata(), new File(StaticContext.context().getCacheDir(), "coeus_debug.js"));
                      }
                  } catch (Exception e) {
                      UniApi.getLogger().e("saveDebugId", e.getMessage(), e);
                  }
                }
            });
        }
        JSONObject jsonObject = new JSONObject();
        // Read right after connect, while the background download may still be running.
        jsonObject.put("isWorking", ZenvelixCoeus.getInstance().isRunning());

        context.success(jsonObject.toJSONString());

        return true;
    }
}
