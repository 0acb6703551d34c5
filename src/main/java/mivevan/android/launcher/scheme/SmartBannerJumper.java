/*
 * Handles a launch that carries a smartMsg extra by sending the user to the url inside that JSON.
 * jump parses the message with fastjson and acts only when smart_scheme is true and url is
 * non-empty. It records a tracking event, then picks one of three paths. If nobody is logged in,
 * it starts a login and opens the page one second after success. If a user is logged in and no
 * hotel id is needed, it opens the page at once. If a hotel id is needed, it starts the home
 * screen and opens the page one second later. appendHotelIdToUrl adds the stored hotel id of the
 * current user to matching links.
 */
package mivevan.android.launcher.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.getit.GetIt;
import mivevan.android.launcher.LauncherUtil;
import mivevan.android.launchman.LaunchJumper;
import mivevan.android.launchman.LaunchJumperMark;
import mivevan.android.login.Login;
import mivevan.android.login.LoginListener;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Registered as a LaunchJumper service through AutoService, so it is found by service lookup
 * rather than created directly.
 */
@LaunchJumperMark
@AutoService(LaunchJumper.class)
public class SmartBannerJumper implements LaunchJumper {
    /**
     * Returns true when it has taken over navigation by starting a login or scheduling a delayed
     * open. For an immediate open it returns the navigator's result. It returns false when there
     * is no intent, no smartMsg, no true smart_scheme, no url or no Login service, or when
     * anything throws.
     */
    @Override
    public boolean jump(final Activity activity) {
        boolean ret = false;
        Intent intent = activity.getIntent();
        if (intent == null) {
            return false;
        }
        final String agooMsg = intent.getStringExtra("smartMsg");
        if (!TextUtils.isEmpty(agooMsg)) {
            try {
                JSONObject object = JSON.parseObject(agooMsg);
                if (object.getBooleanValue("smart_scheme")) {
                    final String url = object.getString("url");
                    if (url == null || url.length() == 0) {
                        return false;
                    }
                    // Every non-null field is sent as a string before any login check, so the
                    // event is recorded even when navigation later waits or fails.
                    Map<String, String> trackInfo = new HashMap<>();
                    for (String item : object.keySet()) {
                        Object value = object.get(item);
                        if (value != null) {
                            trackInfo.put(item, value.toString());
                        }
                    }
                    UniApi.getUserTracker().trackCommitEvent("smart_banner", "", trackInfo);
                    final Login login = GetIt.getService(Login.class);
                    if (login != null) {
                        // needHid decides whether the url goes through appendHotelIdToUrl, which
                        // depends on the logged-in user's id.
                        final boolean needHid = object.getBooleanValue("needHid");
                        if (!login.isLogin()) {
                            // Each callback removes the listener, so it reacts to a single
                            // outcome. The target url is built inside onLogin so the hotel id is
                            // looked up for the user who has just logged in.
                            LoginListener listener = new LoginListener() {
                                @Override
                                public void onLogin() {
                                    login.removeLoginListener(this);
                                    String targetUrl = needHid ? appendHotelIdToUrl(activity, url) : url;
                                    // The open is posted to the main looper with a one-second
                                    // delay instead of running inside the login callback.
                                    new Handler(Looper.getMainLooper())
                                        .postDelayed(new Runnable() {
                                            public void run() {
                                                UniApi.getLogger()
                                                    .d("SmartBannerNav",
                                                        "SmartBannerNav:" + targetUrl);
                                                UniApi.getNavigator().openPage(activity, targetUrl, null);
                                            }
                                        }, 1000L);
                                }

                                @Override
                                public void onLogout() {
                                    login.removeLoginListener(this);
                                }

                                @Override
                                public void onError(String err) {
                                    login.removeLoginListener(this);
                                }
                            };
                            login.addLoginListener(listener);
                            login.login(true);
                            ret = true;
                        } else {
                            final String targetUrl = needHid ? appendHotelIdToUrl(activity, url) : url;
                            if (!needHid) {
                                UniApi.getLogger()
                                    .d("SmartBannerNav", "SmartBannerNav:" + targetUrl);
                                // Only this path returns the navigator's own result. A failed open
                                // is logged together with the whole message.
                                ret = UniApi.getNavigator().openPage(activity, targetUrl, null);
                                if (!ret) {
                                    UniApi.getLogger().e("SmartBannerNav", agooMsg);
                                }
                            } else {
                                // The home screen is started with flutter_path set to
                                // /flutter_main, and the target page is opened one second later on
                                // top of it. ret is true without waiting to learn whether that
                                // open succeeds.
                                Bundle bundle = new Bundle();
                                bundle.putString("flutter_path", "/flutter_main");
                                LauncherUtil.startHome(activity, bundle);
                                new Handler(Looper.getMainLooper())
                                    .postDelayed(new Runnable() {
                                        public void run() {
                                            UniApi.getLogger()
                                                .d("SmartBannerNav",
                                                    "SmartBannerNav:" + targetUrl);
                                            UniApi.getNavigator().openPage(activity, targetUrl, null);
                                        }
                                    }, 1000L);
                                ret = true;
                            }

                        }
                    }
                }
            } catch (Throwable e) {
                UniApi.getLogger().e("SmartBannerNav", e);
            }
        }
        return ret;
    }

    /**
     * Returns the url unchanged except in the two rewrites below. A missing url, no Login service,
     * no user id, no stored hid or hotelName, or any exception all fall back to the input.
     */
    static String appendHotelIdToUrl(Context ctx, String url) {
        try {
            if (url != null && !url.isEmpty()) {
                Login loginService = GetIt.getService(Login.class);
                if (loginService == null) {
                    return url;
                } else {
                    String userId = loginService.getUserId();
                    if (userId == null) {
                        return url;
                    } else {
                        // Reads a per-user JSON record from the FlutterSharedPreferences file
                        // under flutter.idsNames_ followed by the user id. An empty or absent
                        // entry leaves hid and hotelName empty, which returns the url unchanged.
                        String key = "flutter.idsNames_" + userId;
                        SharedPreferences sp = ctx
                            .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
                        String json = sp.getString(key, "");
                        String hid = "";
                        String hotelName = "";
                        if (!TextUtils.isEmpty(json)) {
                            JSONObject object = JSON.parseObject(json);
                            if (object != null) {
                                hid = object.getString("hid");
                                hotelName = object.getString("hotelName");
                            }
                        }

                        if (!TextUtils.isEmpty(hid) && !TextUtils.isEmpty(hotelName)) {
                            if (url.contains("page://")) {
                                Uri uri = Uri.parse(url);
                                if (uri == null) {
                                    return url;
                                }

                                String sParams = uri.getQueryParameter("params");
                                if (sParams != null) {
                                    JSONObject params = JSON.parseObject(sParams);
                                    if (params.containsValue("DingTalk_BD")) {
                                        String oldHID = params.getString("hid");
                                        if (!TextUtils.isEmpty(oldHID)) {
                                            return url;
                                        }

                                        params.put("hid", hid);
                                        params.put("hotelName", hotelName);
                                        // Rebuilds the query in its original order and replaces
                                        // only params. For example, with stored hid 42 and
                                        // hotelName A, params {"from":marker} becomes
                                        // {"from":marker,"hid":"42","hotelName":"A"}, and other
                                        // parameters keep all their values.
                                        Uri.Builder sb = uri.buildUpon();
                                        sb.clearQuery();
                                        for (String name : uri.getQueryParameterNames()) {
                                            if ("params".equals(name)) {
                                                sb.appendQueryParameter("params", params.toJSONString());
                                            } else {
                                                for (String value : uri.getQueryParameters(name)) {
                                                    sb.appendQueryParameter(name, value);
                                                }
                                            }
                                        }
                                        return sb.toString();
                                    }
                                    return url;
                                }
                            }

                            // For https links the marker must be the from query value, and only
                            // hid is appended, not hotelName. For example, "…?from=marker" becomes
                            // "…?from=marker&hid=42".
                            if (url.contains("https://")) {
                                Uri uri = Uri.parse(url);
                                if (uri == null) {
                                    return url;
                                }

                                String from = uri.getQueryParameter("from");
                                if (!TextUtils.equals(from, "DingTalk_BD")) {
                                    return url;
                                }

                                String oldHID = uri.getQueryParameter("hid");
                                if (!TextUtils.isEmpty(oldHID)) {
                                    return url;
                                }

                                Uri.Builder sb = uri.buildUpon();
                                sb.appendQueryParameter("hid", hid);
                                return sb.toString();
                            }

                            return url;
                        } else {
                            return url;
                        }
                    }
                }
            } else {
                return url;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }
}
