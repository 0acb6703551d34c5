/*
 * Watches connectivity changes and bandwidth-quality changes from the network library, debounces
 * each into a tracking event, and forwards Fast or Slow quality to registered listeners. init
 * reads a remote switch and starts monitoring; both library callbacks post delayed messages to a
 * handler on its own background thread, which builds the report with collectMonitorInfo and
 * commits it. After a connectivity report, the handler also feeds synthetic bandwidth samples for
 * up to 50 one-second ticks to push the measured speed toward Fast on Wi-Fi or Slow otherwise. The
 * change counters and last-report timestamps are shared between the callbacks, the handler and
 * collectMonitorInfo.
 */
package mivevan.android.network_monitor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import anet.channel.monitor.BandWidthListenerHelper;
import anet.channel.monitor.BandWidthSampler;
import anet.channel.monitor.INetworkQualityChangeListener;
import anet.channel.monitor.NetworkSpeed;
import anet.channel.monitor.QualityChangeFilter;
import anet.channel.status.NetworkStatusHelper;

import anetwork.channel.monitor.Monitor;

import com.taobao.trip.common.app.BaseActivity;
import com.taobao.trip.common.app.TripBaseActivity;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.track.TrackParams;

import mivevan.android.configcenter.ConfigsUpdateCallback;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.location.countrydetector.CountryDetector;
import mivevan.android.network_monitor.utils.CollectionPageInfoHelper;
import mivevan.android.uniapi.UniApi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 监听网络状态与网络质量的变化并上报
 */
public class FNetBandWidthMonitor implements NetworkStatusHelper.INetworkStatusChangeListener {

    /**
     * Remote switch. Once monitoring has started, turning it off does not unregister anything; the
     * callbacks and notifyListeners return early instead.
     */
    private boolean enabled = false;

    //上一次网络质量
    private int lastNetworkQuality = -1;
    /**
     * Counts bursts of changes rather than single events: it is only incremented when no report is
     * already pending.
     */
    private int netStatusChangeCount = 0;
    /**
     * Baseline for the gap fields in the next report; collectMonitorInfo resets it, and the
     * handler restores it for reports of the other kind.
     */
    private long lastStatusChangeTime = 0;
    private int netQualityChangeCount = 0;
    private long lastQualityChangeTime = 0;

    /**
     * Guards startMonitoring so the library listeners are registered only once, even when both
     * init and the config callback call it.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    private final List<IFNetworkQualityChangeListener> listeners = new ArrayList<>();
    //网络质量过滤器，速度不高于45判为慢速；当前快慢状态通过反射读取
    private QualityChangeFilter qualityFilter = new QualityChangeFilter() {
        @Override
        public boolean detectNetSpeedSlow(double damType) {
            // A speed of exactly 45 already counts as slow.
            return damType <= 45;
        }

        @Override
        public int getDelay() {
            return 0;
        }
    };

    /**
     * 静态内部类实现的单例模式
     */
    static class SingletonHolder {

        /**
         * Created on the first getInstance call, which also starts the background handler thread.
         */
        static final FNetBandWidthMonitor INSTANCE = new FNetBandWidthMonitor();

        private SingletonHolder() {
        }
    }

    private static class NetworkHandler extends Handler {

        /**
         * Ticks left in the current synthetic-sample run; each connectivity report resets it to
         * 50.
         */
        private int fakeDataCount = 0;

        /**
         * Speed measured on the previous tick; 0 means no tick has been measured yet, so the first
         * tick always continues.
         */
        private double lastSpeedValue = 0;

        public NetworkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Collected for every message type. Only the matching report keeps its gap timestamp
            // reset; the other timestamps are restored.
            FNetBandWidthMonitor monitor = getInstance();
            long statusTime = monitor.lastStatusChangeTime;
            long qualityTime = monitor.lastQualityChangeTime;
            Map<String, String> map = monitor.collectMonitorInfo();
            switch (msg.what) {
                // 网络质量上报
                case 0:
                    monitor.lastStatusChangeTime = statusTime;
                    UniApi.getLogger().d("NetBandWidthMonitor", "uploadNetQualityInfo map: " + map);
                    UniApi.getUserTracker().trackCommitEvent("zenvelix_net_quality_monitor", null, map);
                    break;
                // 网络状态上报
                case 1:
                    monitor.lastQualityChangeTime = qualityTime;
                    UniApi.getLogger().d("NetBandWidthMonitor", "uploadNetStatusInfo map: " + map);
                    UniApi.getUserTracker().trackCommitEvent("zenvelix_net_status_monitor", null, map);
                    fakeDataCount = 50;
                    lastSpeedValue = 0;
                    // Cancels any tick still pending, so each connectivity change restarts the run
                    // instead of running two runs at once.
                    if (hasMessages(2)) {
                        removeMessages(2);
                    }
                    Message newMsg = Message.obtain();
                    newMsg.what = 2;
                    // The target speed is Fast on Wi-Fi and Slow on any other connection.
                    if (NetworkStatusHelper.getStatus().isWifi()) {
                        newMsg.obj = NetworkSpeed.Fast;
                    } else {
                        newMsg.obj = NetworkSpeed.Slow;
                    }
                    sendMessageDelayed(newMsg, 1000);
                    break;
                // 发送虚假数据帮助带宽数值提升或降低
                case 2:
                    monitor.lastStatusChangeTime = statusTime;
                    monitor.lastQualityChangeTime = qualityTime;
                    --fakeDataCount;
                    boolean isContinue = false;
                    double currentSpeedValue = Monitor.getNetSpeedValue();
                    UniApi.getLogger().d("NetBandWidthMonitor", "MSG_NETWORK_DETECT lastSpeedValue: " + lastSpeedValue + " currentSpeedValue: " + currentSpeedValue);
                    // The run stops without another tick as soon as the library already reports
                    // the target speed.
                    if (msg.obj == Monitor.getNetSpeed()) {
                        UniApi.getLogger().d("NetBandWidthMonitor", "与预期一致,不用发送假数据包, msg.obj: " + msg.obj);
                        return;
                    } else if (msg.obj == NetworkSpeed.Fast) {
                        //期望速度增长
                        if (lastSpeedValue == 0 || lastSpeedValue <= currentSpeedValue) {
                            isContinue = true;
                        }
                    } else {
                        //期望速度下降
                        if (lastSpeedValue == 0 || lastSpeedValue >= currentSpeedValue) {
                            isContinue = true;
                        }
                    }

                    lastSpeedValue = currentSpeedValue;

                    // Trace: the count starts at 50 and the first tick makes it 49, so a run that
                    // keeps going sends 50 samples over about 50 seconds, and the last one, at 0,
                    // schedules nothing further.
                    if (isContinue && fakeDataCount >= 0) {
                        NetworkSpeed speedToChange = (NetworkSpeed) msg.obj;
                        long now = System.currentTimeMillis();
                        if (speedToChange == NetworkSpeed.Fast) {
                            // Reports 20000 bytes received over 400 ms for Fast and 10000 bytes
                            // for Slow, to pull the sampler's estimate up or down.
                            BandWidthSampler.getInstance().onDataReceived(now - 400, now, 20000);
                        } else {
                            BandWidthSampler.getInstance().onDataReceived(now - 400, now, 10000);
                        }
                        UniApi.getLogger().d("NetBandWidthMonitor", "发送fake data 帮助快速变成:" + ((NetworkSpeed) msg.obj).getDesc());
                        if (fakeDataCount > 0) {
                            Message newMsg2 = Message.obtain();
                            newMsg2.what = 2;
                            newMsg2.obj = msg.obj;
                            sendMessageDelayed(newMsg2, 1000);
                        }
                    } else {
                        fakeDataCount = 0;
                        UniApi.getLogger().d("NetBandWidthMonitor", "出现与预期相反的波动,暂停发送数据");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static FNetBandWidthMonitor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The handler field is assigned here, after the thread has started, so every message runs on
     * that thread's looper.
     */
    FNetBandWidthMonitor() {
        HandlerThread handlerThread = new HandlerThread("ZenvelixNetworkMonitor");
        handlerThread.start();
        handler = new NetworkHandler(handlerThread.getLooper());
    }

    /**
     * Registers the config listener before reading the current value, so that a later update that
     * turns the switch on can still start monitoring.
     */
    protected void init() {
        UniApi.getConfigCenter().addConfigsListener("zenvelix_net_status", new ConfigsUpdateCallback() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> map) {
                try {
                    // If the key is missing, the default is true, so monitoring is on.
                    enabled = UniApi.getConfigCenter().getBoolean("zenvelix_net_status", "enable", true);

                    UniApi.getLogger().d("NetBandWidthMonitor", "config update: zenvelix_net_status : " + map);
                } catch (Exception e) {
                    UniApi.getLogger().e("NetBandWidthMonitor", e.getMessage(), e);
                }

                if (enabled) {
                    startMonitoring();
                }
            }
        }, false);

        boolean isEnableFromConfig = UniApi.getConfigCenter().getBoolean("zenvelix_net_status", "enable", true);
        enabled = isEnableFromConfig;
        if (isEnableFromConfig) {
            startMonitoring();
        }
    }

    private void startMonitoring() {
        // 确保只初始化一次
        if (started.compareAndSet(false, true)) {
            lastStatusChangeTime = System.currentTimeMillis();
            lastQualityChangeTime = System.currentTimeMillis();
            NetworkStatusHelper.addStatusChangeListener(FNetBandWidthMonitor.this);
            BandWidthListenerHelper.getInstance().addQualityChangeListener(new INetworkQualityChangeListener() {
                @Override
                public void onNetworkQualityChanged(NetworkSpeed networkSpeed) {
                    if (!enabled) {
                        return;
                    }

                    try {
                        UniApi.getLogger().d("NetBandWidthMonitor", "networkSpeed = " + networkSpeed.getDesc());
                        //这里消息延迟1秒发送
                        if (handler.hasMessages(0)) {
                            handler.removeMessages(0);
                        } else {
                            netQualityChangeCount++;
                        }
                        handler.sendEmptyMessageDelayed(0, 1000);
                        // Listeners are notified right away on every change; only the tracking
                        // report is debounced.
                        FNetBandWidthMonitor.notifyListeners(FNetBandWidthMonitor.this, networkSpeed);
                        // On the first callback after start, the previous quality is seeded from
                        // shared preferences, with the Fast code as the default.
                        if (lastNetworkQuality == -1) {
                            SharedPreferences sharedPreferences = StaticContext.getApplication().getSharedPreferences("network_monitor_sp", Context.MODE_PRIVATE);
                            FNetworkSpeed s = FNetworkSpeed.Fast;
                            int last = sharedPreferences.getInt("last_network_quality", s.getCode());
                            String lastIp = sharedPreferences.getString("last_network_quality_ip", "");
                            CollectionPageInfoHelper.getDeviceIp();

                            if (!TextUtils.equals("", lastIp)) {
                                last = s.getCode();
                            }

                            lastNetworkQuality = last;
                        }

                        int quality = networkSpeed.getCode();
                        SharedPreferences sharedPreferences = StaticContext.getApplication().getSharedPreferences("network_monitor_sp", Context.MODE_PRIVATE);
                        // commit writes synchronously, so the latest quality code is stored before
                        // the callback returns.
                        sharedPreferences.edit().putInt("last_network_quality", quality).commit();
                        CollectionPageInfoHelper.getDeviceIp();
                        sharedPreferences.edit().putString("last_network_quality_ip", "").commit();
                    } catch (Exception e) {
                    }
                }
            }, qualityFilter);
        }

    }

    private final NetworkHandler handler;

    /**
     * Maps the library's Fast and Slow speeds to FNetworkSpeed; any other speed reaches no
     * listener. An exception thrown by one listener does not stop the rest from being called.
     */
    static void notifyListeners(FNetBandWidthMonitor networkSpeedDetector, NetworkSpeed networkSpeed) {
        if (!networkSpeedDetector.enabled) {
            return;
        }

        for (IFNetworkQualityChangeListener networkSpeedChangeListener : networkSpeedDetector.listeners) {
            try {
                if (networkSpeed == NetworkSpeed.Fast) {
                    networkSpeedChangeListener.onFNetworkQualityChanged(FNetworkSpeed.Fast);
                } else if (networkSpeed == NetworkSpeed.Slow) {
                    networkSpeedChangeListener.onFNetworkQualityChanged(FNetworkSpeed.Slow);
                }
            } catch (Exception e) {
                //ignore
            }
        }
    }

    public void addListener(IFNetworkQualityChangeListener listener) {
        // Null and duplicate listeners, by equals, are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(IFNetworkQualityChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onNetworkStatusChanged(NetworkStatusHelper.NetworkStatus networkStatus) {
        if (!enabled) {
            return;
        }

        UniApi.getLogger().d("NetBandWidthMonitor", "onNetworkStatusChanged = " + networkStatus.getType());

        //这里消息延迟1秒发送
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        } else {
            netStatusChangeCount++;
        }
        handler.sendEmptyMessageDelayed(1, 1000);

    }

    /**
     * When disabled, only the flag and the page and location fields are reported. The gap fields
     * give time since the previous report of the same kind; for example, one 5000 ms earlier gives
     * "5000".
     */
    protected Map<String, String> collectMonitorInfo() {
        FNetBandWidthMonitor instance = getInstance();
        Objects.requireNonNull(instance);
        Map<String, String> map = new HashMap<>();
        if (!instance.enabled) {
            map.put("NetworkMonitorEnable", "false");
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            map.put("networkDetailStatus", NetworkStatusHelper.getStatus().getType());
            // Classified as wifi first, then mobile, and otherwise no_net.
            map.put("networkStatus", NetworkStatusHelper.getStatus().isWifi() ? "wifi" : NetworkStatusHelper.getStatus().isMobile() ? "mobile" : "no_net");
            map.put("netStatusChangeCount", instance.netStatusChangeCount + "");
            map.put("lastNetStatusChangeGapTime", (currentTimeMillis - instance.lastStatusChangeTime) + "");
            // Side effect: both timestamps are reset to the current time here, which is why
            // handleMessage saves and restores them around this call.
            instance.lastStatusChangeTime = currentTimeMillis;
            map.put("speedValue", Monitor.getNetSpeedValue() + "");
            map.put("speedLevel", Monitor.getNetSpeed().getCode() + "");
            map.put("netQualityChangeCount", instance.netQualityChangeCount + "");
            map.put("lastQualityChangeGapTime", (currentTimeMillis - instance.lastQualityChangeTime) + "");
            instance.lastQualityChangeTime = currentTimeMillis;
            CollectionPageInfoHelper.getDeviceIp();
            map.put("localIp", "");
        }
        map.put("curPageName", UniApi.getUserTracker().getCurrentPageName());
        Activity topActivity = RunningPageStack.getTopActivity();
        String spmCnt = "";
        try {
            // The first matching activity type supplies the SPM value; an exception thrown while
            // reading it leaves whatever value was set last.
            if (topActivity instanceof BaseActivity) {
                spmCnt = ((BaseActivity) topActivity).getPageSpmCnt();
            } else if (topActivity instanceof mivevan.android.page.BaseActivity) {
                spmCnt = ((mivevan.android.page.BaseActivity) topActivity).getPageSpmCnt();
            } else if (topActivity instanceof TripBaseActivity) {
                TripBaseFragment currentFragment = ((TripBaseActivity) topActivity).getCurrentFragment();
                if (currentFragment != null && currentFragment.getSpmCnt() != null) {
                    spmCnt = currentFragment.getSpmCnt();
                } else {
                    spmCnt = "";
                }
            } else if (topActivity instanceof TrackParams) {
                spmCnt = ((TrackParams) topActivity).getPageSpmCnt();
            } else {
                spmCnt = "";
            }
            // Fallback: reads spm-cnt from the ut-map extra in the top activity's intent.
            if (TextUtils.isEmpty(spmCnt)) {
                if (topActivity != null && topActivity.getIntent() != null) {
                    Bundle bundle = topActivity.getIntent().getExtras();
                    if (bundle != null && bundle.containsKey("ut-map")) {
                        HashMap paramsMap = (HashMap) bundle.get("ut-map");
                        if (paramsMap != null && paramsMap.containsKey("spm-cnt")) {
                            spmCnt = (String) paramsMap.get("spm-cnt");
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        map.put("curPageSpm", spmCnt);
        Activity topActivity2 = RunningPageStack.getTopActivity();
        String url = "";
        if (topActivity2 != null && topActivity2.getIntent() != null) {
            Bundle bundle = topActivity2.getIntent().getExtras();
            if (bundle != null) {
                // page_url is preferred, url is the fallback, and either is cut to 1000
                // characters, so a 1500-character URL keeps its first 1000.
                url = bundle.getString("page_url");
                if (TextUtils.isEmpty(url)) {
                    url = bundle.getString("url");
                }
                if (url != null && url.length() > 1000) {
                    url = url.substring(0, 1000);
                }
            }
        }
        map.put("curPageUrl", url);
        LocationVO locationVO = LocationManager.getInstance().getLocation();
        // The location and cityCode keys are only present when a location is available.
        if (locationVO != null) {
            map.put("location", locationVO.toString());
            map.put("cityCode", locationVO.getCityCode());
        }
        map.put("oversea", CountryDetector.getInstance().getRegionStatus() + "");
        return map;
    }

    /**
     * 获取当前网络速度
     */
    public FNetworkSpeed getNetworkSpeed() {
        try {
            // 通过反射读取过滤器父类中的快慢状态
            Field fieldToSearch = qualityFilter.getClass().getSuperclass().getDeclaredField("isNetSpeedSlow");
            fieldToSearch.setAccessible(true);
            boolean value = fieldToSearch.getBoolean(qualityFilter);
            if (value) {
                return FNetworkSpeed.Slow;
            } else {
                return FNetworkSpeed.Fast;
            }
        } catch (Exception e) {
            return FNetworkSpeed.Fast;
        }
    }
}
