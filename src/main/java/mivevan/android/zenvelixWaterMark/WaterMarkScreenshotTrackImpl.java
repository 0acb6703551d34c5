/*
 * Reacts to screenshot notifications by uploading device and page details to the screenshot
 * gateway function. AutoService registers it as a screenshot listener, so the screenshot manager
 * calls onScreenshot without direct wiring here. Each call checks the tracking switch and a
 * recent-path cache. It then builds a JSON payload from the display, the top running activity and
 * the current SPM held by the watermark singleton, and enqueues it asynchronously. Every outcome
 * ends in one upload-result event from TrackUtils, whether the upload succeeds, the network call
 * fails or an exception occurs while building.
 */
package mivevan.android.zenvelixWaterMark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.LruCache;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.common.app.screenshot.ScreenshotManager;
import com.taobao.trip.flutter.TripFlutterActivity;
import com.taobao.trip.flutter.TripTransparentFlutterActivity;

import mivevan.android.appcompat.utils.ClientInfoUtils;
import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.getit.GetIt;
import mivevan.android.mtop.Callback;
import mivevan.android.mtop.ZenvelixMtop;
import mivevan.android.mtop.Request;
import mivevan.android.mtop.Response;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.ActWebviewActivity;
import mivevan.android.unicorn.util.H5Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@AutoService({ScreenshotManager.OnScreenshotListener.class})
public class WaterMarkScreenshotTrackImpl implements ScreenshotManager.OnScreenshotListener {

    // Remembers the last 100 screenshot paths, so a path that arrives again while still cached is
    // ignored; evicted older paths could be reported again.
    private final LruCache<String, Boolean> recentPaths = new LruCache<>(100);

    @Override
    public void onScreenshot(String filePath, boolean isPrivacy) {
        // Nothing is recorded or sent while the watermark singleton has screen tracking switched
        // off.
        if (!WaterMarkImpl.InstanceHolder.INSTANCE.isScreenTracker()) return;
        final Boolean isSuspectBool = recentPaths.get(filePath);
        if (isSuspectBool != null) {
            return;
        }
        // Marked before any work, so a failing attempt is not retried for the same path.
        recentPaths.put(filePath, Boolean.TRUE);

        UniApi.getLogger().d("WaterMarkScreenshotTrackImpl", "onScreenshot isSuspect: " + isPrivacy + " path: " + filePath);
        try {
            WaterMarkNet.TrackerRequest request = new WaterMarkNet.TrackerRequest();
            WindowManager windowManager = (WindowManager) StaticContext.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            // The real size includes system decorations, so the resolution describes the full
            // screen, for example 1080*2340.
            display.getRealSize(point);
            final String spm = WaterMarkImpl.InstanceHolder.INSTANCE.getCurrentSpmCnt();
            String[] split = spm.split("\\.");
            // Keeps the first two SPM segments: "a.b.c.d" becomes "a.b", and a value with fewer
            // than two segments is sent whole.
            final String pageSpm = split.length >= 2 ? split[0] + "." + split[1] : spm;
            request.fcData = JSON.toJSONString(new HashMap<String, String>() {{
                put("os", "android");
                Activity topActivity = RunningPageStack.getTopActivity();
                // Compares exact class names, so a subclass of TripFlutterActivity reports
                // zenvelixNative here even though the url branch below treats it as Flutter.
                put("app", (topActivity != null && Objects.equals(topActivity.getClass().getName(), TripFlutterActivity.class.getName())) ? "zenvelixFlutter" : "zenvelixNative");
                put("osVersion", Build.VERSION.RELEASE);
                put("model", Build.MODEL);
                put("brand", Build.BRAND);
                put("networkType", H5Utils.getNetworkType(StaticContext.getContext()));
                put("resolution", point.x + "*" + point.y);
                put("spm", pageSpm);

                // The url is built from the top activity in one of three ways: from a Flutter
                // page, from a web view page, or from any other activity with intent data;
                // otherwise it stays empty.
                StringBuilder pageName = new StringBuilder();
                Activity topActivity1 = RunningPageStack.getTopActivity();
                if (topActivity1 != null && topActivity1 instanceof TripFlutterActivity) {
                    TripFlutterActivity activity = (TripFlutterActivity) topActivity1;
                    Object o = activity.getContainerUrlParams().get("__flutter_arguments__");
                    // Without Flutter arguments no url is written, which leaves an empty string.
                    if (o != null) {
                        String pageNameUrl = activity.getContainerUrl();
                        pageName.append("page://");
                        if (topActivity1 instanceof TripTransparentFlutterActivity) {
                            pageName.append("flutter_transparent/");
                        } else {
                            pageName.append("flutter_view/");
                        }
                        pageName.append(pageNameUrl).append("?params=").append(o);
                    }
                } else {
                    if (topActivity1 != null && topActivity1 instanceof ActWebviewActivity) {
                        String pageNameUrl = ((ActWebviewActivity) topActivity1).getPageUrl();
                        if (pageNameUrl != null) {
                            pageName.append(pageNameUrl);
                        }
                    } else {
                        if (topActivity1 != null && topActivity1.getIntent() != null) {
                            Uri uri = topActivity1.getIntent().getData();
                            if (uri != null) {
                                pageName.append(uri);
                                Bundle extras = topActivity1.getIntent().getExtras();
                                if (extras != null) {
                                    Set<String> strings = extras.keySet();
                                    if (strings != null) {
                                        JSONObject jynamic = new JSONObject();
                                        for (String keyj : strings) {
                                            // Each extra becomes a JSON value under its key, and
                                            // the object is serialized whole below.
                                            jynamic.put(keyj, extras.get(keyj));
                                        }
                                        // Chooses the separator so the params suffix joins an
                                        // existing query with & rather than adding a second ?.
                                        if (uri.toString().contains("?")) {
                                            pageName.append("&params=");
                                        } else {
                                            pageName.append("?params=");
                                        }
                                        String text = jynamic.toJSONString();
                                        pageName.append(text);
                                    }
                                }
                            }

                        }
                    }
                }
                put("url", pageName.toString());

                String screenshotDatetime;
                try {
                    screenshotDatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                } catch (Exception e) {
                    e.printStackTrace();
                    // A formatting failure sends an empty timestamp instead of dropping the
                    // upload.
                    screenshotDatetime = "";
                }
                put("screenshotDatetime", screenshotDatetime);
                put("extra", JSON.toJSONString(new HashMap<String, Object>() {{
                    put("battery", ClientInfoUtils.getBatteryLevel());
                    // Always sent as -1, because no SIM count is read.
                    put("simCardCount", -1);
                    put("charging", ClientInfoUtils.isCharging());
                }}));
            }});

            // Network request
            UniApi.getLogger().d("WaterMarkScreenshotTrackImpl", "postScreenShotInfo request:" + request.fcData);
            // The call is enqueued, so onScreenshot returns before the upload finishes and the
            // callbacks report the result later.
            GetIt.getService(ZenvelixMtop.class).<JSONObject>newCall(Request.of(request)).enqueue(new Callback<JSONObject>() {
                @Override
                public void onSuccess(Response<JSONObject> op) {
                    // 回调响应数据
                    UniApi.getLogger().d("WaterMarkScreenshotTrackImpl", "postScreenShotInfo onResponse:" + op.toString());
                    TrackUtils.reportScreenshotUpload(true);
                }

                @Override
                public void onFailure(Response<JSONObject> op) {
                    // 回调错误数据
                    UniApi.getLogger().e("WaterMarkScreenshotTrackImpl", "postScreenShotInfo onFailure: " + op.toString());
                    Map<String, String> m = new HashMap<>();
                    // A network or gateway failure is tracked the same way as a local exception,
                    // with success 0.
                    TrackUtils.reportScreenshotUpload(false);
                }
            });
        } catch (Throwable e) {
            // Any throwable while building the payload or starting the call, such as a missing
            // window service, is logged and tracked as a failed upload.
            UniApi.getLogger().e("WaterMarkScreenshotTrackImpl", e);
            TrackUtils.reportScreenshotUpload(false);
        }

    }
}
