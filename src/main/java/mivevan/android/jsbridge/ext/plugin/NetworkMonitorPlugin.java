/*
 * Gives page script two kinds of network feedback. The first is a speed grade from the bandwidth
 * monitor, read once or pushed on change as WV.NETWORK_QUALITY_CHANGED. The second is the
 * transport of the active network, pushed through a system connectivity callback as
 * WV.NETWORK_TYPE_CHANGED. The add action registers both listeners and the remove action drops
 * both, so they start and stop together. Keeping the listener and the callback in fields lets
 * repeated add calls reuse them and lets remove find what to unregister. Every event is posted to
 * the main looper before it reaches the web view.
 */
package mivevan.android.jsbridge.ext.plugin;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import anet.channel.monitor.BandWidthSampler;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.network_monitor.FNetBandWidthMonitor;
import mivevan.android.network_monitor.FNetworkSpeed;
import mivevan.android.network_monitor.IFNetworkQualityChangeListener;
import mivevan.android.uniapi.UniApi;

@AutoService(JsApiPlugin.class)
@JsApiMetaData(method = "network_quality_monitor", securityLevel = 0)
public class NetworkMonitorPlugin extends JsApiPlugin {
    /**
     * 对应 add_notify_network_quality 的 listener
     */
    private IFNetworkQualityChangeListener qualityListener = null;

    /**
     * Both fields are assigned by add_notify_network_quality when no callback is registered and
     * read back by removeListenerNetworkType.
     */
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Always returns true; each known action answers the callback right away, while change events
     * arrive later through fireEvent rather than the callback.
     */
    @Override
    protected boolean execute(String method, JSONObject jsonObject, JsCallBackContext jsCallBackContext) {
        String action = jsonObject.getString("action");
        // A missing action is mapped to an empty string, because switching on a null String throws
        // NullPointerException; it then falls to the default error.
        switch (action == null ? "" : action) {
            // 移除对应listener，停止监控网络评估
            case "remove_notify_network_quality":
                if (qualityListener != null) {
                    FNetBandWidthMonitor.getInstance().removeListener(qualityListener);
                    qualityListener = null;
                }
                // Both removals are guarded by null checks, so remove without an earlier add, or
                // called twice, does nothing and still reports success.
                removeListenerNetworkType();
                jsCallBackContext.success();
                break;
            // 获取当前网路质量结果
            case "obtain_network_quality":
                int value = FNetBandWidthMonitor.getInstance().getNetworkSpeed().getCode();

                // 测速结果的真实值
                double speed = BandWidthSampler.getInstance().getNetSpeedValue();

                CallBackResult result = new CallBackResult();
                result.addData("network_quality_value", value);
                result.addData("network_quality_speed", speed);
                jsCallBackContext.success(result);
                break;
            // 监听网络质量变化
            case "add_notify_network_quality":
                // Creating the listener only once keeps repeated add calls from registering a
                // second listener and firing duplicate events.
                if (qualityListener == null) {
                    qualityListener = new IFNetworkQualityChangeListener() {
                        @Override
                        public void onFNetworkQualityChanged(FNetworkSpeed newSpeed) {
                            // Firing is posted to the main looper so the web view is reached on
                            // the main thread, whatever thread the monitor reports on.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject data = new JSONObject();
                                    data.put("new_network_quality_value", newSpeed.getCode());
                                    mWebView.fireEvent("WV.NETWORK_QUALITY_CHANGED", data.toJSONString());
                                }
                            });
                        }
                    };

                    FNetBandWidthMonitor.getInstance().addListener(qualityListener);
                }

                // Called on every add, but it returns early once a callback exists, so only one
                // system callback is registered at a time.
                addListenerNetworkType();

                jsCallBackContext.success();
                break;
            default:
                jsCallBackContext.error("-1", "参数不正确", true);
                break;
        }

        return true;
    }

    /**
     * Registers one connectivity callback that maps changes of the active network to type events;
     * does nothing while a callback is already registered. Type 1 means wifi, 4 cellular and 0 a
     * lost network.
     */
    void addListenerNetworkType() {
        if (networkCallback != null) {
            return;
        }
        // Kept in a field because the callbacks query it and removeListenerNetworkType needs the
        // same manager to unregister.
        connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // 网络可用的回调
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The active network is queried instead of the one passed in, so the event
                    // reflects the default network; getActiveNetwork needs API 23, which is why
                    // nothing is fired below M.
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                    if (networkCapabilities != null) {
                        final JSONObject object = new JSONObject();
                        // Checked in the order wifi, cellular, ethernet; ethernet and any other
                        // transport only log, so the event is fired with an empty object {} and no
                        // type.
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            // wifi网络
                            UniApi.getLogger().i("NetBandWidthMonitor", "TRANSPORT_WIFI");
                            object.put("new_network_type", 1);
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            // 蜂窝数据
                            UniApi.getLogger().i("NetBandWidthMonitor", "TRANSPORT_CELLULAR");
                            object.put("new_network_type", 4);
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                            // 有线网络
                            UniApi.getLogger().i("NetBandWidthMonitor", "TRANSPORT_ETHERNET");
                        }

                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.fireEvent("WV.NETWORK_TYPE_CHANGED", object.toJSONString());
                            }
                        });
                    }
                }
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                // 网络能力变化的回调
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Same mapping as onAvailable, again read from the active network, so every
                    // capability change fires an event even when the reported type is unchanged.
                    NetworkCapabilities activeCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                    if (activeCapabilities != null) {
                        final JSONObject object = new JSONObject();
                        if (activeCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            // wifi网络
                            UniApi.getLogger().i("NetBandWidthMonitor", "TRANSPORT_WIFI");
                            object.put("new_network_type", 1);
                        } else if (activeCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            // 蜂窝数据
                            UniApi.getLogger().i("NetBandWidthMonitor", "TRANSPORT_CELLULAR");
                            object.put("new_network_type", 4);
                        } else if (activeCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                            // 有线网络
                            UniApi.getLogger().i("NetBandWidthMonitor", "TRANSPORT_ETHERNET");
                        }

                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.fireEvent("WV.NETWORK_TYPE_CHANGED", object.toJSONString());
                            }
                        });
                    }
                }
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                // Fires type 0 for any lost network matching the request, with no API level check
                // and without looking at whether another network is still active.
                UniApi.getLogger().i("NetBandWidthMonitor", "onLost");
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject object = new JSONObject();
                        object.put("new_network_type", 0);
                        mWebView.fireEvent("WV.NETWORK_TYPE_CHANGED", object.toJSONString());
                    }
                });
            }
        };

        NetworkRequest request = new NetworkRequest.Builder()
                .build();

        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    /**
     * Unregisters and clears the callback so the next add registers a fresh one;
     * connectivityManager is set whenever networkCallback is non-null, because both are assigned
     * together.
     */
    void removeListenerNetworkType() {
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }
}
