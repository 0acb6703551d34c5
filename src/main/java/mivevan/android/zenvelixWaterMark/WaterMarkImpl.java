/*
 * Keeps one process-wide watermark manager that fetches a per-identity watermark image and draws
 * it as a full-window view on whitelisted activities. The constructor reads the
 * "zenvelix_water_mark" config group, subscribes to its updates and to login changes, then runs
 * syncLocalJson, which either decodes a PNG saved under the app files directory or asks the
 * network for watermark info. A successful response flows into downloadImage, which caches the
 * bitmap in memory keyed by file path, saves the PNG and its JSON to shared preferences keyed by
 * prefix, and redraws the top activity. addWaterMark hops to the main thread, checkWaterMark
 * applies the SPM white and black lists and picks an alpha, and the handler message reaches
 * showWaterMark, which adds or reorders the view and installs listeners that keep it on top. The
 * enabled flag, two retry counters and the bitmap cache are shared across threads, and background
 * file work is serialized on the class monitor.
 */
package mivevan.android.zenvelixWaterMark;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.tabaspage.ITabAsPageTrackImpl;
import com.taobao.trip.common.app.track.TrackParams;

import mivevan.android.appcompat.FSharedPreferences;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.widget.ToastCompat;
import mivevan.android.configcenter.ConfigsUpdateCallback;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.login.LoginListener;
import mivevan.android.tracker.api.TrackContext;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.ActWebviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All state lives on the single instance held by InstanceHolder; the constructor is private, and
 * the static helpers take that instance as a parameter instead of reading fields through this.
 */
public class WaterMarkImpl {

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialized, and the JVM
     * runs that initialization once, so the constructor's listener registration and config read
     * also happen once.
     */
    static class InstanceHolder {
        static final WaterMarkImpl INSTANCE = new WaterMarkImpl();

        private InstanceHolder() {}
    }

    /**
     * 水印功能是否开启
     */
    AtomicBoolean enabled = new AtomicBoolean(false);                                           // 水印功能开关
    /**
     * Compared with a strict greater-than in setWaterMarkBitmap, so with the default 20 the cache
     * can grow to 21 entries before a further insert turns the feature off.
     */
    private int maxBitmapCount = 20;                                                            // 最大水印图片数量，防止内存泄漏
    /**
     * Only read through isScreenTracker; set from the "screenTracker" config key, where anything
     * other than the exact string "true" gives false.
     */
    private boolean screenTracker = false;
    //水印数据前缀
    @NonNull
    String prefix = "";

    /**
     * Matched by String.contains on the second SPM segment, so it is a substring test on the raw
     * config string; a "*" anywhere in it admits every page.
     */
    @NonNull
    private String whiteSpmList = "";                                                             // 白名单列表

    /**
     * Checked only after a page has passed the whitelist, and also by substring, so a listed
     * segment blocks the page even when the whitelist holds "*".
     */
    @NonNull
    private String blackSpmList = "";                                                             // 黑名单列表

    /**
     * Maps a second SPM segment to an alpha value; emptied and refilled on every syncConfigs so
     * removed entries do not linger.
     */
    @NonNull
    private final JSONObject pageSpmAlphaMap = new JSONObject();                                  // 页面SPM对应的透明度

    //全局默认透明度
    private int alpha = 7;

    /**
     * Counts info requests since the last login or config change; values above 2 stop further
     * requests, which allows three attempts in all.
     */
    private final AtomicInteger requestCount = new AtomicInteger(0);                            // 请求接口计数
    /**
     * Same three-attempt budget for image downloads; incremented before the URL is checked, so an
     * empty imgUrl still uses up one attempt.
     */
    final AtomicInteger requestImageCount = new AtomicInteger(0);                               // 请求图片计数
    /**
     * True while an info request is in flight; set under lock together with the count check so two
     * callers cannot both start a request.
     */
    private final AtomicBoolean requesting = new AtomicBoolean(false);                          // 是否正在请求接口
    /**
     * Set as the constructor's last step, so addWaterMark ignores calls until configs, listeners
     * and local data are in place.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);                          // 是否初始化完成

    //水印图片缓存  string 为图片存储路径
    private final ConcurrentHashMap<String, Bitmap> bitmapCache = new ConcurrentHashMap<>();
    /**
     * Guards only the check-and-set of requesting in requestWaterMarkInfo; file reads and writes
     * synchronize on WaterMarkImpl.class instead.
     */
    private final Object lock = new Object();

    /**
     * Bound to the main looper, so posted runnables and messages run on the UI thread where views
     * may be changed.
     */
    final MyHandle handler;

    /**
     * Static so queued messages do not hold the outer instance; it reaches the manager through
     * InstanceHolder.INSTANCE instead.
     */
    static class MyHandle extends Handler {

        public MyHandle(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Object object = msg.obj;
            // Messages from checkWaterMark carry the activity in a WeakReference so a queued
            // message does not keep a closed activity alive; other obj types are ignored.
            if (object instanceof WeakReference) {
                WeakReference reference = (WeakReference) object;
                Activity activity = (Activity) reference.get();
                // The activity may have been collected or started finishing between sending and
                // handling, so drawing is skipped in both cases.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // arg1 carries the alpha chosen per page in checkWaterMark.
                showWaterMark(InstanceHolder.INSTANCE, activity, msg.arg1);
            }
        }
    }

    /**
     * Fetches watermark info for the current identity and hands a valid result to downloadImage.
     * Failures and unparsable responses retry by calling this method again, and the counter caps
     * the chain at three attempts, after which a waterInfoError event is reported. Does nothing
     * while the feature is disabled.
     */
    private void requestWaterMarkInfo(final String from) {
        UniApi.getLogger().d("WaterMarkImpl", "requestWaterMarkInfo form:" + from + " requestCount:" + requestCount.get());
        if (!enabled.get()) {
            return;
        }
        // Holding the lock makes the limit check and the setting of requesting one step; without
        // it two threads could both see requesting false and start duplicate requests.
        synchronized (lock) {
            //控制最大请求数量
            if (requestCount.get() > 2 || requesting.get()) {
                // The toast is raised only when the budget is spent and nothing is in flight; a
                // call that merely overlaps a running request returns quietly.
                if (requestCount.get() > 2 && !requesting.get()) {
                    UniApi.getLogger().e("WaterMarkImpl", "requestWaterMarkInfo from:" + from + " 水印信息获取次数过多");
                    showToast("水印信息获取次数过多" + "from" + from);
                }
                return;
            }
            // From here until a callback clears it, any other caller returns early at the check
            // above.
            requesting.set(true);
        }
        UniApi.getLogger().d("WaterMarkImpl", "requestWaterInfo start from:" + from);
        // Incremented after leaving the lock, so the count reflects requests actually started.
        requestCount.incrementAndGet();
        final FusionMessage message = new MTopNetTaskMessage<>(
                new WaterMarkNet.Request(),
                WaterMarkNet.Response.class
        );
        // Both callbacks clear requesting before retrying, because the retry would otherwise be
        // turned away by the in-flight check.
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                UniApi.getLogger().e("WaterMarkImpl", "requestWaterInfo onFailure: " + message.getErrorMsg());
                UniApi.getLogger().e("WaterMarkImpl", "requestWaterInfo onFailure : form:" + from + " requestCount:" + requestCount.get());
                // Cleared first so the recursive retry below can pass the guard. Example: counts 1
                // and 2 each retry, and a failure at count 3 reports waterInfoError instead.
                requesting.set(false);
                //控制最大请求次数
                if (requestCount.get() <= 2) {
                    // The retry increments requestCount itself, so this recursion ends once the
                    // count passes 2.
                    requestWaterMarkInfo("requestWaterMarkInfo onFailure retry");
                } else {
                    TrackUtils.reportWatermarkGet("", "waterInfoError");
                }
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                try {
                    // Cleared at the start so that every return path, including the retry below,
                    // leaves the flag false.
                    requesting.set(false);
                    WaterMarkNet.Response response = (WaterMarkNet.Response) message.getResponseData();
                    JSONObject data = response.getData();
                    if (data != null) {
                        JSONObject result = data.getJSONObject("result");
                        // A missing "result" object throws here and lands in the catch block,
                        // which retries like a parse error.
                        boolean success = result.getBooleanValue("success");
                        if (success) {
                            UniApi.getLogger().d("WaterMarkImpl", "requestWaterInfo onResponse result from:" + from + " result" + result);
                            JSONObject layoutData = result.getJSONObject("data");
                            // The current prefix is written into the config, so the JSON later
                            // stored by saveImageAndInfo carries the prefix it was fetched under.
                            layoutData.put("prefix", prefix);
                            Map responseHeaders = message.getResponseHeaders();
                            UniApi.getLogger().w("WaterMarkImpl", "responseHeader date: " + responseHeaders.get("date") + " x-eagleeye-id: " + responseHeaders.get("x-eagleeye-id") + " eagleeye-traceid: " + responseHeaders.get("eagleeye-traceid"));
                            // A mismatch between the returned type and index and the current
                            // identity only raises a debug toast; the image is still downloaded.
                            if (!checkWaterInfoOnDev(WaterMarkImpl.this, layoutData)) {
                                showToast("水印校验出错,traceid:" + responseHeaders.get("eagleeye-traceid"));
                            }
                            // The return below skips the retry logic, so only a successful parse
                            // ends the retry chain without reporting an error.
                            downloadImage(WaterMarkImpl.this, layoutData, "requestWaterInfo onResponse");
                            return;
                        }
                    }
                    // Reached when data is null or success is false; handled the same way as a
                    // network failure.
                    UniApi.getLogger().w("WaterMarkImpl", "requestWaterMarkInfo parse error form:" + from + " requestCount:" + requestCount.get());
                    if (requestCount.get() <= 2) {
                        requestWaterMarkInfo("requestWaterMarkInfo parse error retry");
                    } else {
                        TrackUtils.reportWatermarkGet("", "waterInfoError");
                    }
                } catch (Exception ex) {
                    UniApi.getLogger().e("WaterMarkImpl", "requestWaterInfo onResponse error: form:" + from + " requestCount:" + requestCount.get(), ex);
                    requesting.set(false);
                    //控制最大请求次数
                    if (requestCount.get() <= 2) {
                        requestWaterMarkInfo("requestWaterMarkInfo error retry");
                    } else {
                        TrackUtils.reportWatermarkGet("", "waterInfoError");
                    }
                }
            }
        });

        // Sends the request asynchronously; the result arrives later in one of the callbacks
        // above.
        FusionBus.getInstance().dispatch(message);
    }

    /**
     * Runs once via InstanceHolder. Order matters: the handler must exist before any callback can
     * post to it, configs must be read before syncLocalJson because the prefix shapes the
     * preference keys and file names, and initialized is set last.
     */
    private WaterMarkImpl() {
        UniApi.getLogger().d("WaterMarkImpl", "init");
        // Created first, because the login and config callbacks registered below, and
        // syncLocalJson, can all post to it.
        handler = new MyHandle(Looper.getMainLooper());
        //1、登录、登出状态改变，获取最新的id,重置请求次数
        UniApi.getLogin().addLoginListener(new LoginListener() {
            @Override
            public void onError(String desc) {
                UniApi.getLogger().d("WaterMarkImpl", "onError:" + desc);
            }

            @Override
            public void onLogin() {
                UniApi.getLogger().d("WaterMarkImpl", "onLogin");
                handleStatusChange();
            }

            @Override
            public void onLogout() {
                UniApi.getLogger().d("WaterMarkImpl", "onLogout");
                handleStatusChange();
            }
        });
        //2、初始化配置
        Map<String, String> configs = UniApi.getConfigCenter().getConfigs("zenvelix_water_mark");
        // Passing false for fromCallback skips the prefix-change cleanup and the
        // handleStatusChange call, since syncLocalJson runs right after at step 4.
        UniApi.getLogger().d("WaterMarkImpl", "configs:" + configs);
        if (configs != null) {
            syncConfigs(configs, false);
        }
        //3、增加配置监听
        UniApi.getConfigCenter().addConfigsListener("zenvelix_water_mark", new ConfigsUpdateCallback() {
            @Override
            public void onConfigUpdate(String group, Map<String, String> config) {
                Map<String, String> configs = UniApi.getConfigCenter().getConfigs("zenvelix_water_mark");
                UniApi.getLogger().d("WaterMarkImpl", "onConfigUpdate:" + configs);
                if (configs != null) {
                    // Re-reads the whole group rather than using the callback's config argument,
                    // then with fromCallback true may wipe stored data on a prefix change and
                    // always reruns handleStatusChange.
                    syncConfigs(configs, true);
                }
            }
        }, true);
        //4、从本地拉取最新的图片url
        syncLocalJson();
        //5、初始化完成
        initialized.set(true);
    }


    /**
     * 状态改变后的回调
     */
    final void handleStatusChange() {
        // Resetting both counters restores the full three-attempt budgets for the new identity or
        // config, then syncLocalJson reloads or refetches the matching watermark.
        UniApi.getLogger().d("WaterMarkImpl", "statusChange");
        requestCount.set(0);
        requestImageCount.set(0);
        syncLocalJson();
    }

    /**
     * 同步配置
     *
     * @param configs 配置
     */
    final void syncConfigs(@NonNull Map<String, String> configs, boolean fromCallback) {
        // Every field is replaced from this snapshot; a key missing from the map disables the
        // feature or clears the list rather than keeping the old value, except alpha and
        // maxBitmapCount, which keep their previous values.
        final boolean newEnabled = "true".equals(configs.get("isEnable"));
        final boolean newScreenTracker = "true".equals(configs.get("screenTracker"));
        final String newPrefix = configs.get("prefix");
        final String newAlpha = configs.get("alpha");
        final String newMaxBitmapCount = configs.get("maxBitMapCount");
        final String newWhiteSpmList = configs.get("whiteSpmList");
        final String newBlackSpmList = configs.get("blackSpmList");
        final String newPageSpmAlphaMap = configs.get("pageSpmAlphaMap");
        JSONObject pageAlphaMap = null;
        // Bad JSON is swallowed, leaving pageAlphaMap null, so the per-page map ends up empty and
        // every page uses the global alpha.
        if (!TextUtils.isEmpty(newPageSpmAlphaMap)) {
            try {
                pageAlphaMap = JSON.parseObject(configs.get("pageSpmAlphaMap"));
            } catch (Exception ignore) {
            }
        }
        // Stored data is wiped only on a live update where an old non-empty prefix differs from
        // the new one. Example: "a" to "b" clears everything, while "" to "b" clears nothing
        // because no data was keyed under an empty prefix.
        if (fromCallback && !TextUtils.isEmpty(prefix) && !TextUtils.equals(prefix, newPrefix)) {
            UniApi.getLogger().w("WaterMarkImpl", "syncConfigs:cleanAll:" + prefix + "-" + newPrefix);
            //清除配置
            FSharedPreferences.getPreferences("Zenvelix_Water_Mark_Sp_Key").edit().clear().apply();
            //清除图片
            GlobalExecutorService.getInstance().execute(new Runnable() {
                // Runs on a background executor and takes the class monitor, so it cannot
                // interleave with saveImageAndInfo or a local decode of the same folder.
                @Override
                public void run() {
                    try {
                        // The in-memory bitmapCache is not cleared here; only the files and
                        // preferences go.
                        synchronized (WaterMarkImpl.class) {
                            String absolutePath = getLocalImageDir();
                            File folder = new File(absolutePath);
                            if (folder.exists() && folder.isDirectory()) {
                                // 目录非空时无法删除，先删除其中的文件
                                File[] files = folder.listFiles();
                                // listFiles returns null when the folder cannot be read, so the
                                // loop is guarded.
                                if (files != null) {
                                    for (File child : files) {
                                        child.delete();
                                    }
                                }
                                // File.delete only removes an empty directory, which is why the
                                // children are deleted first; the boolean is only logged.
                                boolean delete = folder.delete();
                                UniApi.getLogger().d("WaterMarkImpl", "removeLocalImage delete:" + delete);
                            }
                        }
                    } catch (Exception ex) {
                        UniApi.getLogger().e("WaterMarkImpl", ex);
                    }
                }
            });
        }

        // Fields are assigned after the cleanup is queued, so the cleanup task runs alongside the
        // new prefix already being set.
        enabled.set(newEnabled);
        screenTracker = newScreenTracker;
        prefix = newPrefix == null ? "" : newPrefix;
        // An unparsable or missing value keeps the current setting, for example "abc" leaves alpha
        // at 7.
        alpha = parseIntOrDefault(newAlpha, alpha);
        maxBitmapCount = parseIntOrDefault(newMaxBitmapCount, maxBitmapCount);
        whiteSpmList = newWhiteSpmList == null ? "" : newWhiteSpmList;
        blackSpmList = newBlackSpmList == null ? "" : newBlackSpmList;
        // Cleared, then refilled, in place, since the field is final.
        pageSpmAlphaMap.clear();
        if (pageAlphaMap != null) {
            pageSpmAlphaMap.putAll(pageAlphaMap);
        }
        // Only live updates re-sync; at construction the constructor runs syncLocalJson itself.
        if (fromCallback) {
            UniApi.getLogger().w("WaterMarkImpl", "syncConfigs to statusChange");
            handleStatusChange();
        }
    }

    /**
     * 根据最新的id从本地加载对应的图片
     */
    private void syncLocalJson() {
        // Both stored entries are read up front; only the one matching the current login state is
        // used below.
        String utdidString = FSharedPreferences.getPreferences("Zenvelix_Water_Mark_Sp_Key").getString("Water_Mark_Data_Utdid_Key_" + prefix, "");
        String uidString = FSharedPreferences.getPreferences("Zenvelix_Water_Mark_Sp_Key").getString("Water_Mark_Data_Uid_Key_" + prefix, "");
        UniApi.getLogger().d("WaterMarkImpl", "syncLocalJson utdidString :" + utdidString);
        UniApi.getLogger().d("WaterMarkImpl", "syncLocalJson uidString :" + uidString);
        JSONObject utdidConfig = null;
        JSONObject uidConfig = null;
        // A parse error leaves one or both configs null, which falls through to a network request.
        try {
            if (!TextUtils.isEmpty(utdidString)) {
                utdidConfig = JSON.parseObject(utdidString);
            }
            if (!TextUtils.isEmpty(uidString)) {
                uidConfig = JSON.parseObject(uidString);
            }
        } catch (Exception e) {
            UniApi.getLogger().e("WaterMarkImpl", "syncLocalJson parse json error:", e);
        }
        UniApi.getLogger().d("WaterMarkImpl", "syncLocalJson hasLogin:" + UniApi.getLogin().hasLogin() + " getUserId:" + UniApi.getLogin().getUserId());
        //当前已经登录
        if (UniApi.getLogin().hasLogin()) {
            String userId = UniApi.getLogin().getUserId();
            //本地uid的水印信息和当前登录用户的uid一致
            if (uidConfig != null && "uId".equals(uidConfig.getString("type")) && TextUtils.equals(userId, uidConfig.getString("index"))) {
                final JSONObject config = uidConfig;
                // Decoding a file is kept off the main thread; the early return below means no
                // network request is made while this runs.
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Holding the class monitor keeps the decode from reading a PNG that
                            // saveImageAndInfo is still writing.
                            synchronized (WaterMarkImpl.class) {
                                String id = config.getString("index");
                                // The index doubles as the file name part, so an empty one cannot
                                // name an image and the task stops.
                                if (TextUtils.isEmpty(id)) {
                                    return;
                                }
                                String imageFilePath = buildImagePath(WaterMarkImpl.this, id);
                                File picFile = new File(imageFilePath);
                                if (picFile.exists()) {
                                    // decodeFile returns null for an unreadable or corrupt file,
                                    // which is treated like a missing file and triggers a fresh
                                    // download.
                                    Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
                                    if (bitmap != null) {
                                        setWaterMarkBitmap(WaterMarkImpl.this, imageFilePath, bitmap);
                                        // Redrawing touches views, so it is posted to the
                                        // main-thread handler; addWaterMark will itself post
                                        // again.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Activity topActivity = RunningPageStack.getTopActivity();
                                                if (topActivity != null) {
                                                    addWaterMark(topActivity, getCurrentSpmCnt());
                                                }
                                            }
                                        });
                                        UniApi.getLogger().d("WaterMarkImpl", "loadImage local id：" + id);
                                    } else {
                                        // The stored config still holds imgUrl, so the image can
                                        // be downloaded again without a new info request.
                                        downloadImage(WaterMarkImpl.this, config, "loadLocalImage not found");
                                    }
                                } else {
                                    downloadImage(WaterMarkImpl.this, config, "loadLocalImage not found");
                                }
                            }
                        } catch (Exception ex) {
                            UniApi.getLogger().e("WaterMarkImpl", ex);
                        }
                    }
                });
                // Skips the network request; a matching local entry is trusted even if the file
                // later proves missing, since the download above covers that case.
                return;
            }
        } else {
            // The guest path mirrors the logged-in path but keys on the device utdid.
            String utdid = UniApi.getEnvironment().getUtdid();
            //本地游客的水印信息和当前设备的utdid一致
            if (utdidConfig != null && "utdid".equals(utdidConfig.getString("type")) && TextUtils.equals(utdid, utdidConfig.getString("index"))) {
                final JSONObject config = utdidConfig;
                // Same background decode as the logged-in branch, using the guest config.
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            synchronized (WaterMarkImpl.class) {
                                String id = config.getString("index");
                                if (TextUtils.isEmpty(id)) {
                                    return;
                                }
                                String imageFilePath = buildImagePath(WaterMarkImpl.this, id);
                                File picFile = new File(imageFilePath);
                                if (picFile.exists()) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
                                    if (bitmap != null) {
                                        setWaterMarkBitmap(WaterMarkImpl.this, imageFilePath, bitmap);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Activity topActivity = RunningPageStack.getTopActivity();
                                                if (topActivity != null) {
                                                    addWaterMark(topActivity, getCurrentSpmCnt());
                                                }
                                            }
                                        });
                                        UniApi.getLogger().d("WaterMarkImpl", "loadImage local id：" + id);
                                    } else {
                                        downloadImage(WaterMarkImpl.this, config, "loadLocalImage not found");
                                    }
                                } else {
                                    downloadImage(WaterMarkImpl.this, config, "loadLocalImage not found");
                                }
                            }
                        } catch (Exception ex) {
                            UniApi.getLogger().e("WaterMarkImpl", ex);
                        }
                    }
                });
                // A stored guest entry that matches the device skips the network request here as
                // well.
                return;
            }
        }
        //本地的水印信息和当前用户身份不对应，需要从接口获取
        requestWaterMarkInfo("syncLocalJson");
    }

    /**
     * 下载图片 并缓存
     *
     * @param config json
     */
    static void downloadImage(final WaterMarkImpl impl, final JSONObject config, final String from) {
        // Downloads the image named by imgUrl, caches it, persists it, and redraws the top
        // activity. Both success-without-bitmap and failure retry through recursion against
        // requestImageCount, allowing three attempts before an imgLoadError report.
        UniApi.getLogger().d("WaterMarkImpl", "downloadImage from:" + from + " requestImageCount:" + impl.requestImageCount.get());
        //控制最大请求次数
        if (impl.requestImageCount.get() > 2) {
            // Spent budget: logs whether a bitmap is already cached, shows a debug toast and stops
            // without reporting.
            UniApi.getLogger().e("WaterMarkImpl", "image水印信息获取次数过多 from:" + from + " json:" + JSON.toJSONString(config) + " image is null:" + (impl.getWaterMarkBitmap() == null));
            impl.showToast("水印图片信息获取次数过多,from:" + from);
            return;
        }
        // Counted before validation, so every call, even one with no URL, uses one of the three
        // attempts.
        impl.requestImageCount.incrementAndGet();
        final String imageUrl = config.getString("imgUrl");
        // No URL means nothing to retry, so it reports imgLoadError at once.
        if (TextUtils.isEmpty(imageUrl)) {
            TrackUtils.reportWatermarkGet(JSON.toJSONString(config), "imgLoadError");
            return;
        }
        // 使用phenix
        PhenixCreator creator = Phenix.v().A(imageUrl);
        creator.H(new IPhenixListener() {
            @Override
            public boolean onHappen(final PhenixEvent event) {
                // This listener is treated as the success path and casts the event; a null event
                // or one with no bitmap is retried below.
                final SuccPhenixEvent succPhenixEvent = (SuccPhenixEvent) event;
                UniApi.getLogger().d("WaterMarkImpl", "downloadImage success:" + imageUrl);
                // The bitmap is taken from the event only when both the event and its drawable are
                // present.
                if (succPhenixEvent != null && succPhenixEvent.d() != null) {
                    Bitmap bitmap = succPhenixEvent.d().getBitmap();
                    if (bitmap != null) {
                        final String index = config.getString("index");
                        // The path built from index and the current prefix is the cache key
                        // getWaterMarkBitmap later looks up, so the index must equal the user id
                        // or utdid for the lookup to hit.
                        String imageFilePath = buildImagePath(impl, index);
                        // Cached before saving so the redraw below already finds the bitmap, while
                        // the disk write runs in the background.
                        setWaterMarkBitmap(impl, imageFilePath, bitmap);
                        //上报监控
                        Map<String, String> successArgs = new HashMap<>();
                        successArgs.put("success", "1");
                        successArgs.put("content", JSON.toJSONString(config));
                        UniApi.getTracker().trackCommitEvent("mitan.watermark_get", null, successArgs);
                        // The same bitmap object is kept in the cache and compressed on a
                        // background thread.
                        impl.saveImageAndInfo(bitmap, config);
                        //获取图片后，刷新当前界面
                        Activity topActivity = RunningPageStack.getTopActivity();
                        // Refresh is driven by the top activity and its current SPM, so only the
                        // visible page is redrawn right away.
                        if (topActivity != null) {
                            impl.addWaterMark(topActivity, impl.getCurrentSpmCnt());
                        }
                        return true;
                    }
                }
                UniApi.getLogger().e("WaterMarkImpl", "downloadImage parse error: from:" + from + " imageUrl:" + imageUrl + " requestImageCount:" + impl.requestImageCount.get());
                // Example: a missing bitmap at count 1 or 2 retries, at count 3 it reports
                // imgLoadError.
                if (impl.requestImageCount.get() <= 2) {
                    WaterMarkImpl.downloadImage(impl, config, "downloadImage parse error");
                } else {
                    TrackUtils.reportWatermarkGet(JSON.toJSONString(config), "imgLoadError");
                }
                // Returns true on both success and the no-bitmap case, while the failure listener
                // below returns false.
                return true;
            }
        });
        // 添加失败事件处理回调
        creator.j(new IPhenixListener() {
            @Override
            public boolean onHappen(final PhenixEvent event) {
                // Failure follows the same three-attempt rule as the no-bitmap case above.
                UniApi.getLogger().e("WaterMarkImpl", "downloadImage fail: from:" + from + " imageUrl:" + imageUrl + " requestImageCount:" + impl.requestImageCount.get());
                if (impl.requestImageCount.get() <= 2) {
                    downloadImage(impl, config, "downloadImage fail");
                } else {
                    TrackUtils.reportWatermarkGet(JSON.toJSONString(config), "imgLoadError");
                }
                // Returns false where the success listener returns true.
                return false;
            }
        });
        // 最后调用发起请求
        creator.k();
    }

    /**
     * 保存图片信息到本地
     *
     * @param config     json
     * @param srcBitmap  bitmap
     */
    private void saveImageAndInfo(final Bitmap srcBitmap, final JSONObject config) {
        final WaterMarkImpl impl = this;
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {
                    // The class monitor serializes this write with local decodes and the
                    // prefix-change cleanup.
                    synchronized (WaterMarkImpl.class) {
                        UniApi.getLogger().d("WaterMarkImpl", "saveImageAndInfo");
                        String absolutePath = getLocalImageDir();
                        File folder = new File(absolutePath);
                        // The folder can be missing on first run or after a prefix change removed
                        // it.
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        String index = config.getString("index");
                        String imagePath = buildImagePath(impl, index);
                        // Opened before the recycle check, so for a recycled bitmap an empty file
                        // is still created but no JSON is saved, and syncLocalJson will request
                        // again.
                        fos = new FileOutputStream(imagePath);
                        // Quality 100 is ignored for PNG, which is lossless.
                        if (srcBitmap != null && !srcBitmap.isRecycled()) {
                            srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            String waterJsonStr = JSON.toJSONString(config);
                            // The JSON is saved only after a successful compress, so the
                            // preference entry never points at a file that was never written.
                            if ("uId".equals(config.getString("type"))) {
                                FSharedPreferences.getPreferences("Zenvelix_Water_Mark_Sp_Key").edit().putString("Water_Mark_Data_Uid_Key_" + prefix, waterJsonStr).apply();
                            } else {
                                FSharedPreferences.getPreferences("Zenvelix_Water_Mark_Sp_Key").edit().putString("Water_Mark_Data_Utdid_Key_" + prefix, waterJsonStr).apply();
                            }
                            UniApi.getLogger().d("WaterMarkImpl", "saveImage success waterJsonStr:" + waterJsonStr);
                        }
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().e("WaterMarkImpl", e);
                } finally {
                    // Closed in finally so the stream is released even when compress or the
                    // preference write throws.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ex) {
                            UniApi.getLogger().e("WaterMarkImpl", ex);
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置水印Bitmap
     *
     * @param imageFilePath 图片路径
     * @param bitmap        bitmap
     */
    static void setWaterMarkBitmap(final WaterMarkImpl impl, String imageFilePath, Bitmap bitmap) {
        try {
            if (!bitmap.isRecycled()) {
                int bitmapSize = impl.bitmapCache.size();
                UniApi.getLogger().d("WaterMarkImpl", "setWaterMarkBitmap bitmapSize:" + bitmapSize);
                // Example with the default 20: sizes 0 to 20 still accept, and a call at size 21
                // disables the feature and stores nothing.
                if (bitmapSize > impl.maxBitmapCount) {
                    impl.enabled.set(false);
                    UniApi.getLogger().e("WaterMarkImpl", "setWaterMarkBitmap 水印图片数量过大，防止内存泄漏，主动关闭水印能力");
                    impl.showToast("水印图片数量过大，防止内存泄漏，主动关闭水印能力");
                } else {
                    // Keyed by file path, which includes the prefix, so entries under an old
                    // prefix remain here after a prefix change.
                    impl.bitmapCache.putIfAbsent(imageFilePath, bitmap);
                }
            }
        } catch (Exception ex) {
            UniApi.getLogger().e("WaterMarkImpl", "setWaterMarkBitmap Bitmap recycle error", ex);
        }
    }

    /**
     * 校验水印数据是否和本地相符
     *
     * @param config json
     * @return boolean
     */
    static boolean checkWaterInfoOnDev(WaterMarkImpl impl, JSONObject config) {
        boolean ret = true;
        UniApi.getLogger().d("WaterMarkImpl", "checkWaterInfoOnDev hasLogin:" + UniApi.getLogin().hasLogin() + " getUserId:" + UniApi.getLogin().getUserId());
        //当前已经登录
        if (UniApi.getLogin().hasLogin()) {
            String userId = UniApi.getLogin().getUserId();
            // Logged in: anything other than type "uId" with index equal to the user id fails.
            if (!"uId".equals(config.getString("type")) || !TextUtils.equals(userId, config.getString("index"))) {
                ret = false;
            }
        } else {
            String utdid = UniApi.getEnvironment().getUtdid();
            // Guest: the type must be "utdid" and the index must equal the device utdid.
            if (!"utdid".equals(config.getString("type")) || !TextUtils.equals(utdid, config.getString("index"))) {
                ret = false;
            }
        }
        return ret;
    }


    /**
     * 给Activity添加水印
     *
     * @param activity activity
     */
    static void showWaterMark(WaterMarkImpl impl, Activity activity, int alpha) {
        // Reuses an existing watermark view when one is found, otherwise adds a new full-window
        // one, then installs listeners that keep it last among its siblings. Must run on the main
        // thread; checkWaterMark routes it there through the handler.
        try {
            if (impl.enabled.get()) {
                boolean needNewWaterView = true;
                // 查找范围 (1) 在原有的基础上修改(2)加到视图上
                try {
                    // Any failure in this lookup leaves needNewWaterView true, so a new view is
                    // added instead.
                    ViewGroup waterContainer = impl.findWaterMarkContainer(activity);
                    if (waterContainer != null) {
                        // The container was found through this same id, so the view is present
                        // here.
                        WaterMarkView waterView = waterContainer.findViewById(R.id.zenvelix_core_water_mark);
                        waterView.updateInfo(alpha);
                        // 若发现水印View不在最顶层，将其移到最顶层
                        if (!(waterContainer.getChildAt(waterContainer.getChildCount() - 1) instanceof WaterMarkView)) {
                            // Removing and re-adding moves the view to the end of the child list,
                            // which draws it above its siblings.
                            waterContainer.removeView(waterView);
                            waterContainer.addView(waterView);
                        }
                        // Only a successful reuse prevents a second watermark view from being
                        // added.
                        needNewWaterView = false;
                    }
                } catch (Throwable e) {
                    UniApi.getLogger().e("WaterMarkImpl", e);
                }
                UniApi.getLogger().d("WaterMarkImpl", "needNewWaterView:" + needNewWaterView);
                // addContentView places the view on top of the window's existing content.
                if (needNewWaterView) {
                    //新建水印View
                    WaterMarkView waterMarkView = new WaterMarkView(activity);
                    waterMarkView.setId(R.id.zenvelix_core_water_mark);
                    waterMarkView.updateInfo(alpha);
                    //铺满整个窗口
                    ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    // Matching both dimensions makes the watermark cover the whole content area.
                    activity.getWindow().addContentView(waterMarkView, layout);
                }

                UniApi.getLogger().d("WaterMarkImpl", "showWaterMark custom");
                // Looked up again so the listeners attach to the view group that now holds the
                // watermark, whichever branch ran above.
                final ViewGroup container = impl.findWaterMarkContainer(activity);
                //监听子View的变化，动态调整水印位置到最顶部
                container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    // setOnHierarchyChangeListener keeps only one listener, so each call replaces
                    // the previous one instead of stacking them.
                    @Override
                    public void onChildViewAdded(final View parent, View child) {
                        try {
                            if (!impl.enabled.get()) {
                                return;
                            }
                            // The container is re-resolved on each event because the watermark may
                            // have been removed, in which case nothing is done.
                            ViewGroup currentContainer = impl.findWaterMarkContainer(activity);
                            if (currentContainer == null) {
                                return;
                            }
                            //获取子View数组的最后一个View
                            View lastChild = currentContainer.getChildAt(currentContainer.getChildCount() - 1);
                            View waterMark = currentContainer.findViewById(R.id.zenvelix_core_water_mark);
                            //不是最顶层的子View，将其删除后再重新添加
                            if (waterMark != null && lastChild != waterMark && !(lastChild instanceof WaterMarkView)) {
                                // Deferred to the main-thread queue so the move happens after the
                                // current addView returns, not while the container is dispatching
                                // the add; the re-add then makes the watermark the last child, so
                                // the next event does not move it again.
                                impl.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            UniApi.getLogger().d("WaterMarkImpl", "onChildViewAdded: 调整水印位置");
                                            currentContainer.removeView(waterMark);
                                            currentContainer.addView(waterMark);
                                        } catch (Throwable e) {
                                            UniApi.getLogger().e("WaterMarkImpl", e);
                                        }
                                    }
                                });
                            }
                        } catch (Throwable e) {
                            UniApi.getLogger().e("WaterMarkImpl", e);
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {

                    }
                });

                //监听子View的变化，动态调整水印位置到最顶部
                Object oldLayoutListener = container.getTag(R.id.zenvelix_core_water_mark);
                // The previous layout listener is stored as a tag keyed by the watermark id and
                // removed first, so repeated calls leave only one listener.
                if (oldLayoutListener instanceof ViewTreeObserver.OnGlobalLayoutListener) {
                    container.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) oldLayoutListener);
                }
                // Catches reorderings that do not pass through addView on the container, checking
                // at every layout pass.
                ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            if (!impl.enabled.get()) {
                                return;
                            }
                            ViewGroup currentContainer = impl.findWaterMarkContainer(activity);
                            if (currentContainer == null) {
                                return;
                            }
                            //尝试将WaterMarkView移到最顶层
                            View lastChild = currentContainer.getChildAt(currentContainer.getChildCount() - 1);
                            View waterMark = currentContainer.findViewById(R.id.zenvelix_core_water_mark);
                            // Same rule as the hierarchy listener: move only when the last child
                            // is not the watermark or another WaterMarkView.
                            if (waterMark != null && lastChild != waterMark && !(lastChild instanceof WaterMarkView)) {
                                impl.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            UniApi.getLogger().d("WaterMarkImpl", "onGlobalLayout: 调整水印位置");
                                            currentContainer.removeView(waterMark);
                                            currentContainer.addView(waterMark);
                                        } catch (Throwable e) {
                                            UniApi.getLogger().e("WaterMarkImpl", e);
                                        }
                                    }
                                });
                            }
                        } catch (Throwable e) {
                            UniApi.getLogger().e("WaterMarkImpl", e);
                        }
                    }
                };
                // Saved on the container so the next showWaterMark can find and remove this
                // listener.
                container.setTag(R.id.zenvelix_core_water_mark, layoutListener);
                container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("WaterMarkImpl", e);
        }
    }

    /**
     * 校验水印数据并给页面增加水印View
     *
     * @param activity activity
     * @param spm      spm
     */
    static void checkWaterMark(WaterMarkImpl impl, Activity activity, String spm) {
        // Decides whether the page should carry a watermark. Off-list pages get any existing
        // watermark removed. Listed pages get a drawing request sent to the handler, but only when
        // a bitmap for the current identity is cached and the activity is not finishing.
        UniApi.getLogger().d("WaterMarkImpl", "spm:" + spm + " activity:" + activity);
        if (!impl.enabled.get()) {
            return;
        }
        // A "*" whitelists every page up front, even one whose SPM does not start with "181".
        boolean whiteFlag = impl.whiteSpmList.contains("*");
        if (!TextUtils.isEmpty(spm)) {
            // Only SPMs whose first dot-separated segment is "181" are checked against the lists,
            // by their second segment. Example: "181.abc.x" with whitelist "abc,def" and empty
            // blacklist passes; with blacklist "abc" it is rejected.
            String[] spmArray = spm.split("\\.");
            if (spmArray.length >= 2 && "181".equals(spmArray[0])) {
                if (!whiteFlag) {
                    whiteFlag = impl.whiteSpmList.contains(spmArray[1]);
                }
                if (whiteFlag) {
                    // The blacklist is consulted only for pages already whitelisted, and it can
                    // override "*".
                    whiteFlag = !impl.blackSpmList.contains(spmArray[1]);
                    if (!whiteFlag) {
                        UniApi.getLogger().d("WaterMarkImpl", "spm in blackSpmList :" + spm);
                    }
                }
            }
        } else {
            // An empty SPM always counts as off-list, even when the whitelist holds "*".
            whiteFlag = false;
        }
        //不在白名单内
        if (!whiteFlag) {
            UniApi.getLogger().d("WaterMarkImpl", "不在白名单");
            try {
                // findWaterMarkContainer returns null when no watermark was ever added to this
                // window, so only windows that have one get a removal.
                if (impl.enabled.get() && !activity.isFinishing()) {
                    final ViewGroup waterMarkContainer = impl.findWaterMarkContainer(activity);
                    // The removal is posted so it runs on the main thread whichever thread called
                    // this.
                    if (waterMarkContainer != null) {
                        //如果已经添加过水印，再进行处理
                        impl.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    View waterMarkView = waterMarkContainer.findViewById(R.id.zenvelix_core_water_mark);
                                    waterMarkContainer.removeView(waterMarkView);
                                    UniApi.getLogger().d("WaterMarkImpl", "removeWaterMark activity");
                                } catch (Throwable e) {
                                    UniApi.getLogger().e("WaterMarkImpl", e);
                                }
                            }
                        });
                    }
                }
            } catch (Throwable e) {
                UniApi.getLogger().e("WaterMarkImpl", e);
            }
        } else {
            // Without a cached bitmap for the current identity nothing is drawn, and an existing
            // watermark view is left in place.
            boolean checkInfo = true;
            // Looks up the bitmap under the path for the current user id or utdid, so a login
            // change switches which cached image is found.
            Bitmap waterMarkBitmap = impl.getWaterMarkBitmap();
            if (waterMarkBitmap == null) {
                UniApi.getLogger().d("WaterMarkImpl", "checkWaterMarkInfo waterMarkBitmap is null");
                checkInfo = false;
            }
            if (checkInfo && activity != null && !activity.isFinishing()) {
                // Obtaining the message from the handler sets it as the target, so sendMessage
                // delivers it to MyHandle.
                Message message = Message.obtain(impl.handler);
                // The weak reference lets the activity be collected if it closes before the
                // message runs.
                message.obj = new WeakReference<>(activity);
                int newAlpha = impl.alpha;
                if (!impl.pageSpmAlphaMap.isEmpty() && !TextUtils.isEmpty(spm)) {
                    String[] spmArray = spm.split("\\.");
                    if (spmArray.length >= 2 && "181".equals(spmArray[0])) {
                        // A per-page value replaces the global alpha only when the map has an
                        // entry for the SPM's second segment. Example: map {"abc":"20"} with SPM
                        // "181.abc.x" gives 20, while a missing or unparsable entry falls back to
                        // alpha.
                        newAlpha = impl.parseIntOrDefault(impl.pageSpmAlphaMap.get(spmArray[1]), impl.alpha);
                    }
                }
                message.arg1 = newAlpha;
                // Delivery goes through MyHandle.handleMessage, which calls showWaterMark on the
                // main thread.
                impl.handler.sendMessage(message);
            }
        }
    }

    /**
     * 本地水印图片目录
     *
     * @return string
     */
    final String getLocalImageDir() {
        // All watermark PNGs live in a "watermark" folder under the app's internal files
        // directory, the same folder the prefix-change cleanup deletes.
        return StaticContext.getContext().getFilesDir().getAbsolutePath() + File.separator + "watermark";
    }

    /**
     * 根据身份和uid查询水印图片路径
     *
     * @return string
     */
    private String getWaterMarkFilePath() {
        // Builds the cache key in the same layout as buildImagePath, using the user id when logged
        // in and the utdid otherwise.
        String utdid = UniApi.getEnvironment().getUtdid();
        // Matches only when the saved index equals this id, which checkWaterInfoOnDev and
        // syncLocalJson require.
        String deviceId = UniApi.getLogin().hasLogin() ? UniApi.getLogin().getUserId() : utdid;
        return getLocalImageDir() + File.separator + "water_mark_" + prefix + "_" + deviceId + ".png";
    }

    @Nullable
    final ViewGroup findWaterMarkContainer(Activity activity) {
        // Searches the whole decor view, so a watermark added via addContentView is found wherever
        // it sits.
        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        View waterContainer = viewGroup.findViewById(R.id.zenvelix_core_water_mark);
        if (waterContainer != null) {
            // The container is the watermark's parent, not the watermark itself; null means no
            // watermark was added to this window yet.
            ViewParent parent = waterContainer.getParent();
            return (ViewGroup) parent;
        }
        return null;
    }

    /**
     * Example: prefix "p" and index "123" give "<files>/watermark/water_mark_p_123.png"; an empty
     * prefix gives "water_mark__123.png".
     */
    static String buildImagePath(WaterMarkImpl impl, final String index) {
        return impl.getLocalImageDir() + File.separator + "water_mark_" + impl.prefix + "_" + index + ".png";
    }


    /**
     * 给页面添加水印
     *
     * @param page page
     * @param spm  spm
     */
    public void addWaterMark(@NonNull final Object page, @NonNull final String spm) {
        //启动任务还没有执行，不展示
        if (!WaterMarkTask.taskInitFinish.get()) {
            // The external startup task must finish first; calls made before then are dropped, not
            // queued.
            UniApi.getLogger().d("WaterMarkImpl", "启动任务未完成");
            return;
        }
        //当前未完成初始化
        if (!initialized.get()) {
            // Guards calls that arrive before the constructor has finished loading configs and
            // local data.
            UniApi.getLogger().d("WaterMarkImpl", "初始化未完成");
            return;
        }
        if (!enabled.get()) {
            UniApi.getLogger().d("WaterMarkImpl", "开关关闭");
            return;
        }
        // The enabled flag is read again inside checkWaterMark, since it may change while the
        // runnable waits in the queue.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!(page instanceof Activity)) {
                    UniApi.getLogger().d("WaterMarkImpl", "非Activity页面跳过");
                    return;
                }
                // The login activity is matched by exact class name and never gets a watermark.
                if (page.getClass().getName().equals("com.ali.user.mobile.login.ui.UserLoginActivity")) {
                    UniApi.getLogger().d("WaterMarkImpl", "UserLoginActivity 跳过加水印");
                    return;
                }
                // Only logs; web view activities continue to the normal check.
                if (page instanceof ActWebviewActivity) {
                    UniApi.getLogger().d("WaterMarkImpl", "H5页面不跳过");
                }
                // Runs on the main thread, so checkWaterMark's handler posts queue behind this
                // runnable.
                checkWaterMark(InstanceHolder.INSTANCE, (Activity) page, spm);
            }
        });
    }

    /**
     * Only reports the config value; nothing else in this class reads it.
     */
    public boolean isScreenTracker() {
        return screenTracker;
    }

    /**
     * Returns the global alpha, not any per-page override.
     */
    public int getAlpha() {
        return alpha;
    }

    /**
     * 获取spm埋点
     *
     * @return string
     */
    @NonNull
    public String getCurrentSpmCnt() {
        // Resolves the SPM of the top activity through a fallback chain: the tracker's current
        // context if it belongs to that activity, then tracking interfaces on the activity, then
        // the current fragment of a TripBaseActivity, and finally the first visible support
        // fragment.
        Activity activity = RunningPageStack.getTopActivity();
        TrackContext pageTrackContext = UniApi.getTracker().getTrackContext();
        String resultRet = "";
        // The tracker context is used only when its page object is the top activity itself, so a
        // stale context from another page is ignored.
        if (pageTrackContext != null) {
            Object pageObject = pageTrackContext.getPageObject();
            if (pageObject == activity) {
                resultRet = pageTrackContext.getSpmCnt();
            }
        }
        // The interface checks run in order and the first match wins, even if it yields an empty
        // string.
        if (TextUtils.isEmpty(resultRet)) {
            if (activity instanceof TrackParams) {
                resultRet = ((TrackParams) activity).getPageSpmCnt();
            } else if (activity instanceof mivevan.android.tracker.page.TrackParams) {
                resultRet = ((mivevan.android.tracker.page.TrackParams) activity).getPageSpmCnt();
            } else if (activity instanceof ITabAsPageTrackImpl) {
                resultRet = ((ITabAsPageTrackImpl) activity).getSpmCnt();
            } else if (activity instanceof TripBaseActivity) {
                TripBaseFragment fragment = ((TripBaseActivity) activity).getCurrentFragment();
                if (fragment != null) {
                    resultRet = fragment.getSpmCnt();
                }
            }
        }
        Fragment trackFragment = null;
        // The fragment scan runs only while the result is still empty and the activity is not
        // finishing.
        if (TextUtils.isEmpty(resultRet) && activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            if (fragmentActivity != null && !fragmentActivity.isFinishing()) {
                List<Fragment> fragments = fragmentActivity.getSupportFragmentManager().getFragments();
                // The first visible fragment in manager order is chosen, and the scan stops there.
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment.isVisible()) {
                        trackFragment = fragment;
                        break;
                    }
                }
            }
            if (trackFragment instanceof TrackParams) {
                resultRet = ((TrackParams) trackFragment).getPageSpmCnt();
            } else if (trackFragment instanceof mivevan.android.tracker.page.TrackParams) {
                resultRet = ((mivevan.android.tracker.page.TrackParams) trackFragment).getPageSpmCnt();
            } else if (trackFragment instanceof ITabAsPageTrackImpl) {
                resultRet = ((ITabAsPageTrackImpl) trackFragment).getSpmCnt();
            }
        }
        // Implementations may return null, so the result is normalized to "" to honor the NonNull
        // contract.
        return resultRet != null ? resultRet : "";
    }


    /**
     * 根据本地id获取水印图片
     *
     * @return bitmap
     */
    @Nullable
    public Bitmap getWaterMarkBitmap() {
        // Any exception, for example while building the path, gives null rather than propagating.
        try {
            // The key depends on login state and prefix at call time, so it can miss a bitmap
            // cached under an older prefix.
            String imageFilePath = getWaterMarkFilePath();
            Bitmap bitmap = bitmapCache.get(imageFilePath);
            boolean flag = false;
            // A recycled bitmap is treated as absent but stays in the cache.
            if (bitmap != null && !bitmap.isRecycled()) {
                flag = true;
            }
            return flag ? bitmap : null;
        } catch (Exception ex) {
            UniApi.getLogger().e("WaterMarkImpl", "getWaterMarkBitMap Bitmap error", ex);
            return null;
        }
    }

    /**
     * Parses toString of any object, so both "20" and the number 20 from the JSON map work; null
     * returns the default without logging, while bad text logs and returns the default.
     */
    public int parseIntOrDefault(Object obj, int defaultValue) {
        try {
            if (obj != null) {
                // Integer.parseInt rejects surrounding spaces and decimals, so " 20" or "20.5"
                // fall back to the default.
                return Integer.parseInt(obj.toString());
            }
        } catch (Exception e) {
            UniApi.getLogger().e("WaterMarkImpl", e);
        }
        return defaultValue;
    }

    /**
     * Toasts appear only in the PRECAST environment or debuggable builds, so users of other builds
     * see no message.
     */
    private void showToast(String message) {
        EnvConstant envConstant = UniApi.getEnvironment().getEnvConstant();
        // Both conditions are checked on every call, so a debug build shows toasts in any
        // environment.
        if (EnvConstant.PRECAST.equals(envConstant) || EnvironUtils.isDebuggable()) {
            //登录页面不进行页面Toast的弹出
            Activity topActivity = RunningPageStack.getTopActivity();
            // Skipped on the login page, matched by exact class name, the same class that
            // addWaterMark skips.
            if (topActivity != null && topActivity.getClass().getName().equals("com.ali.user.mobile.login.ui.UserLoginActivity")) {
                UniApi.getLogger().d("WaterMarkImpl", "登录页不显示Toast: " + message);
                return;
            }
            // Uses the application context, so the toast does not depend on any activity being
            // alive.
            ToastCompat.makeText(StaticContext.getContext(), "联系王五:" + message, Toast.LENGTH_SHORT).show();
        }
    }

}
