/*
 * Sets up the web container once per process: it clears stale caches, starts monitoring and the
 * config, preload, inspector, resource and request managers, and then subscribes to activity
 * lifecycle, login and screenshot events. Lifecycle callbacks feed each native page's tracking
 * data into manifest checks and the JS runtime. Login and logout refresh preloaded data and drop
 * cached SSR. On login, a session cookie is also synced from a sign-in callback server; on logout,
 * all WebView cookies are removed. Screenshots of a web page are forwarded to that page as a JS
 * event.
 */
package mivevan.android.unicorn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.webkit.ValueCallback;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.common.app.screenshot.ScreenshotManager;
import com.uc.webview.export.CookieManager;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.common.utils.FileUtil;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.h5inspector.ZenvelixInspectorManager;
import mivevan.android.launchman.TaskInfo;
import mivevan.android.launchman.inittask.InitTask;
import mivevan.android.login.LoginListener;
import mivevan.android.page.BaseFragmentActivity;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.tracker.page.TrackUrlParams;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.monitor.MonitorUtils;
import mivevan.android.unicorn.urc.ConfigManager;
import mivevan.android.unicorn.urc.RequestManager;
import mivevan.android.unicorn.urc.ResourceManager;
import mivevan.android.unicorn.urc.jsruntime.JsRuntime;
import mivevan.android.unicorn.util.LogHelper;
import mivevan.android.unicorn.util.LoginHelper;
import mivevan.android.unicorn.util.PreloadConfigManager;
import mivevan.android.unicorn.webview.TripWebview;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import java9.util.concurrent.CompletableFuture;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.network.util.ANetworkConverter;

@TaskInfo(name = "InitUnicornTask", require = "InitUcCoreTask")
@Keep
@AutoService(InitTask.class)
public class InitUnicornTask implements InitTask, Application.ActivityLifecycleCallbacks, LoginListener {

    /**
     * Static, so the once-only guard holds across instances for the life of the process.
     */
    private static AtomicBoolean hasExecuted = new AtomicBoolean(false);

    @Override
    public void execute(Context context) {
        // getAndSet is atomic, so when two calls race only the first sees false and runs; any
        // later call logs and returns.
        boolean hasExecute = hasExecuted.getAndSet(true);
        if (hasExecute) {
            LogHelper.d("InitUnicornTask", "hasExecuted=" + hasExecute);
            return;
        }
        LogHelper.d("InitUnicornTask", "init start");

        //清除缓存数据 for 不同app兼容库
        deleteInvalidData();

        //app监控数据初始化
        MonitorUtils.appMonitorInit();

        //初始化activity监听
        StaticContext.getApplication().registerActivityLifecycleCallbacks(this);

        //初始化ConfigMgr
        ConfigManager.getInstance();
        //初始化预加载mtop数据
        PreloadConfigManager.getInstance();
        //初始化WebviewDebugManager
        ZenvelixInspectorManager.getInstance();
        // 注册登录监听
        UniApi.getLogin().addLoginListener(this);

        // getInstance is called here only so both singletons are created eagerly at startup.
        ResourceManager.getInstance();
        RequestManager.getInstance();

        //registe screenshot listener
        ScreenshotManager.getInstance().addOnScreenshotListener(new ScreenshotManager.OnScreenshotListener() {
            // Remembers up to 100 recent screenshot paths, so the same capture reported twice
            // fires the page event only once.
            private LruCache<String, Boolean> handledPaths = new LruCache<>(100);
            @Override
            public void onScreenshot(String path, boolean isSuspect) {
                if (handledPaths.get(path) != null || !path.startsWith("content://")) {
                    // handled already or not a global event
                    return;
                }
                handledPaths.put(path, true);
                LogHelper.d("onScreenshot", "path: %s, isSuspect=%b", path, isSuspect);
                Activity topActivity = RunningPageStack.getTopActivity();
                if (topActivity instanceof BaseFragmentActivity) {
                    BaseFragmentActivity activity = (BaseFragmentActivity) topActivity;
                    Fragment f  = activity.getCurrentFragment();
                    if (f instanceof BaseWebviewFragment) {
                        BaseWebviewFragment bf = (BaseWebviewFragment) f;
                        final TripWebview webview = bf.getWebView();
                        if (webview != null) {
                            // The event is posted to the activity's UI thread, since the
                            // screenshot listener's calling thread is not guaranteed here.
                            topActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webview.fireEvent("WV.ScreenshotEvent", "{}");
                                }
                            });
                        }
                    }
                }
            }
        });
        // Cookie syncing and checking happen only when the manifest meta-data value
        // unicornUserAgentAppName equals this literal.
        if ("LX".equals(MetaData.getMetaValue("unicornUserAgentAppName"))) {
            // syncBtripCookies sends a blocking network request, so it runs on a background pool
            // rather than on the startup thread.
            CompletableFuture.runAsync(new Runnable() {
                @Override
                public void run() {
                    syncBtripCookies();
                }
            });
            //检查cookie
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoginHelper.checkCookie();
                }
            }, 1000);
        }
    }

    private void deleteInvalidData() {
        SharedPreferences sp = FSharedPreferences.getTripPreferences();
        // The flag defaults to empty, so the ssr and csr cache directories are wiped once. After
        // that the flag holds "1" and later starts skip the wipe.
        String sign = sp.getString("unicorn_init", "");
        if (!TextUtils.equals(sign, "1")) {
            File ssrCacheDir = new File(StaticContext.getContext().getCacheDir(), "ssr");
            FileUtil.deleteFile(ssrCacheDir);
            File csrCacheDir = new File(StaticContext.getContext().getCacheDir(), "csr");
            FileUtil.deleteFile(csrCacheDir);
            LogHelper.d("deleteInvalidData", "版本升级，清空缓存: %s, %s", ssrCacheDir.getAbsolutePath(), csrCacheDir.getAbsolutePath());
            // commit writes synchronously, so the flag is stored before initialisation goes on.
            sp.edit().putString("unicorn_init", "1").commit();
        }
        // Unlike the ssr and csr caches, the upload cache is deleted on every start.
        File uploadCacheDir = new File(StaticContext.getContext().getCacheDir(), "webview_upload");
        FileUtil.deleteFile(uploadCacheDir);
    }

    /**
     * Checks the resource manifest for a native page at one lifecycle stage, keyed by the page's
     * spm value. Flutter container pages, web container activities and activities without
     * TrackParams are skipped. Every Throwable is caught and logged, so a failed check never
     * breaks the lifecycle callback that called it.
     */
    public static void checkManifest(Activity activity, ResourceManager.State state) {
        if (activity == null) {
            return;
        }
        try {
            if ((activity.getIntent() != null && activity.getIntent().getData() != null)) {
                Intent intent = activity.getIntent();
                Uri uri = intent.getData();
                // An intent URI with host flutter_view or flutter_transparent marks a Flutter
                // container, which has no manifest to check.
                if (uri != null && StringUtils.equalsAny(uri.getHost(), "flutter_view", "flutter_transparent")) {
                    return;
                }
            }
            if (!(activity instanceof ActWebviewActivity) && activity instanceof TrackParams) {
                TrackParams tracker = (TrackParams)activity;
                String spmcnt = tracker.getPageSpmCnt();
                ResourceManager.getInstance().checkManifestWithSpmCnt(spmcnt, state);
            }
        } catch (Throwable t) {
            LogHelper.e("checkManifest", t.getMessage(), t);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        checkManifest(activity, ResourceManager.State.OnCreate);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        checkManifest(activity, ResourceManager.State.OnResume);
        // Web container activities are excluded from page-enter here, while onActivityPaused
        // reports page-leave for every TrackUrlParams activity, web containers included.
        if (activity instanceof TrackUrlParams && !(activity instanceof ActWebviewActivity)) {
            JsRuntime.getInstance().onPageEnter((TrackUrlParams)activity);
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (activity instanceof TrackUrlParams) {
            JsRuntime.getInstance().onPageLeave((TrackUrlParams)activity);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        checkManifest(activity, ResourceManager.State.OnDestroy);
   }

    @Override
    public void onLogin() {
        //初始化预加载mtop数据
        PreloadConfigManager.getInstance().requestDataFromMtop();
        // 清除缓存的ssr
        ResourceManager.getInstance().clearSSR();
        RequestManager.getInstance().requestPreCacheData();
        // The sync runs off the callback thread because it sends a blocking request.
        CompletableFuture.runAsync(new Runnable() {
            @Override
            public void run() {
                syncBtripCookies();
            }
        });

        JsRuntime.getInstance().onLogin();
    }

    @Override
    public void onLogout() {
        //初始化预加载mtop数据
        PreloadConfigManager.getInstance().requestDataFromMtop();
        // 清除缓存的ssr
        ResourceManager.getInstance().clearSSR();
        RequestManager.getInstance().requestPreCacheData();
        // The callback logs only when removal reports true, so a false result passes silently.
        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                if (aBoolean) {
                    LogHelper.d("onLogout", "removeAllCookies：" + aBoolean.toString());
                }
            }
        });

        JsRuntime.getInstance().onLogout();
    }

    @Override
    public void onError(String message) {

    }

    /**
     * Fetches the server-side session for the logged-in user's sid and writes two cookies on the
     * shared cookie domain. It returns at once without a login. It blocks on the network, so
     * callers run it through CompletableFuture. Any failure, including a missing field in the
     * JSON, is caught and only logged.
     */
    private void syncBtripCookies() {
        if (!UniApi.getLogin().hasLogin()) {
            return;
        }

        try {
            boolean isOnline = (UniApi.getEnv().getEnvConstant() == EnvConstant.RELEASE);
            // The sign-in callback server is the setting unicorn.btripServer, on this machine unless set.
            String url = System.getProperty("unicorn.btripServer", "http://127.0.0.1:8090") +
                    "/havana/idpLoginCallback.do?sid=%s&idp=fliggyapp&preLogin=true";
            // The %s in the URL template is replaced by the current session id.
            url = String.format(url, UniApi.getLogin().getSid());
            Context context = StaticContext.getContext();
            Network networkClient = new DegradableNetwork(context);
            final Request request = new RequestImpl(url);
            // Connect and read each get 8000 ms, so a slow server stalls the background thread for
            // up to about 16 seconds.
            request.setConnectTimeout(8000);
            request.setReadTimeout(8000);
            request.setMethod(MethodEnum.GET.getMethod());
            Map<String, String> headerMap = new HashMap();
            // The Origin header's host segment is "m" in the RELEASE environment and "wapa" in any
            // other.
            String origin = "https://er." + (isOnline ? "m" : "wapa") + ".alibtrip.com";
            headerMap.put("Origin", origin);
            request.setHeaders(ANetworkConverter.c(headerMap));
            Response response = networkClient.syncSend(request, context);
            if (response.getStatusCode() == 200) {
                String tmp = new String(response.getBytedata());
                LogHelper.d("syncBtripCookies", "response length=%d", tmp.length());
                JSONObject responseObj = JSON.parseObject(tmp);
                // Success needs both the transport status and the httpStatusCode field in the body
                // to be 200.
                if (responseObj.getIntValue("httpStatusCode") == 200) {
                    JSONObject module = responseObj.getJSONObject("module");
                    String corpId = module.getString("corpId");
                    String userId = module.getString("userId");
                    String havanaId = module.getString("havanaId");
                    String token = module.getString("btripSessionId");
                    String activeHavanaAuthCode = module.getString("activeHavanaAuthCode");
                    // Cookies are written only when activeHavanaAuthCode is empty. If it has a
                    // value, the method writes nothing.
                    if (TextUtils.isEmpty(activeHavanaAuthCode)) {
                        String cookie = "_btrip_token_=" + token;
                        CookieManager.getInstance().setCookie(".alibtrip.com", cookie);
                        LogHelper.d("syncBtripCookies", "setCookie _btrip_token_");

                        JSONObject obj = new JSONObject();
                        obj.put("corpId", corpId);
                        obj.put("userId", userId);
                        obj.put("havanaId", havanaId);
                        obj.put("token", token);
                        // The user info cookie holds corpId, userId, havanaId and the same token,
                        // serialised as one JSON string.
                        cookie = "_ding_user_info_=" + obj.toJSONString();
                        CookieManager.getInstance().setCookie(".alibtrip.com", cookie);
                        LogHelper.d("syncBtripCookies", "setCookie _ding_user_info_");
                    }
                }
            } else {
                LogHelper.e("syncBtripCookies", "%d=%s", response.getStatusCode(), response.getDesc());
            }
        } catch (Throwable t) {
            LogHelper.e("syncBtripCookies", t.getMessage(), t);
        }
    }
}
