/*
 * Static helpers for the cache: trimming URLs and reading their extensions, reading boolean query
 * flags, downloading synchronously through the degradable network client, and detecting the
 * environment and Wi-Fi. The master config URL and the private cache directory are built lazily
 * and then kept in static fields.
 */
package mivevan.android.fcache.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.context.StaticContext;
import mivevan.android.fcache.download.DownloadException;
import mivevan.android.fcache.log.FLog;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Locale;

public class FCacheUtil {

    private static String masterUrl;

    private static File cacheDir;

    public static String stripQuery(String url) {

        if (url != null) {
            // combo URLs ("a??b,c?x") keep everything up to the first '?' after the "??"
            if (url.indexOf("??") > 0) {
                int pos = url.indexOf("?", url.indexOf("??") + 2);
                if (pos > 0) {
                    url = url.substring(0, pos);
                }
            } else {
                // A '?' at index 0 leaves the string unchanged.
                if (url.indexOf("?") > 0) {
                    url = url.substring(0, url.indexOf("?"));
                }
            }
        }

        return url;

    }

    /**
     * The body is held fully in memory. A non-200 status or any exception ends in a
     * DownloadException whose message is JSON with statusCode, desc and url; statusCode stays 0
     * when no response arrived.
     */
    public static InputStream downloadStream(Context context, String url) throws DownloadException {

        InputStream inputStream = null;
        int code = 0;
        String desc = "";

        try {

            FLog.logDebug("download", "url：" + url);

            Network network = new DegradableNetwork(context);
            Request request = new RequestImpl(url);
            request.setFollowRedirects(true);

            // Wi-Fi gets a 5 s connect and 6 s read timeout; other networks get 10 s and 8 s.
            if (FCacheUtil.isWifi(context)) {
                request.setConnectTimeout(5 * 1000);
                request.setReadTimeout(6 * 1000);
            } else {
                request.setConnectTimeout(10 * 1000);
                request.setReadTimeout(8 * 1000);
            }

            Response response = network.syncSend(request, context);
            code = response.getStatusCode();

            desc = response.getDesc();
            if (code == 200) {
                byte[] bytedata = response.getBytedata();
                inputStream = new ByteArrayInputStream(bytedata);
            }

        } catch (Throwable e) {
            FLog.logErrorWithThrowable("download", url, e);
        }

        if (inputStream == null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("statusCode", code);
            jsonObject.put("desc", desc);
            jsonObject.put("url", url);
            throw new DownloadException(jsonObject.toString());
        }

        return inputStream;

    }

    public static boolean getBooleanQueryParameter(String url, String paramName, boolean defaultValue) {

        boolean result = defaultValue;

        try {

            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    String value = uri.getQueryParameter(paramName);
                    if (value != null) {
                        value = value.toLowerCase(Locale.ROOT);
                        // "TRUE" or "1" give true. Any other present value, including an empty
                        // one, gives false. A missing parameter or a parse error keeps
                        // defaultValue.
                        if ("true".equals(value) || "1".equals(value)) {
                            result = true;
                        } else {
                            result = false;
                        }
                    }
                }
            }

        } catch (Exception e) {
            FLog.logErrorWithThrowable("getBooleanQueryParameter", e.getMessage(), e);
        }

        return result;

    }

    // 2 = daily, 1 = pre-release, 0 = online
    public static int getEnvType() {
        int envType = 0;
        switch (UniApi.getEnv().getEnvironment()) {
            case DAILY:
            case DAILY2:
                envType = 2;
                break;
            case PRECAST:
                envType = 1;
                break;
            default:
                envType = 0;
                break;
        }
        return envType;
    }

    public static File getCacheDir() {
        if (cacheDir == null) {
            // getDir creates the private directory on first use; later calls reuse the cached
            // File.
            cacheDir = StaticContext.getContext().getDir("fcache", Context.MODE_PRIVATE);
        }
        return cacheDir;
    }

    public static String getFileExtension(String url) {

        if (!TextUtils.isEmpty(url)) {
            int index = url.lastIndexOf('#');
            if (index > 0) {
                url = url.substring(0, index);
            }
            index = url.lastIndexOf('?');
            if (index > 0) {
                url = url.substring(0, index);
            }
            index = url.lastIndexOf('/');
            if (index >= 0) {
                url = url.substring(index + 1);
            }
            if (!url.isEmpty()) {
                index = url.lastIndexOf('.');
                if (index >= 0) {
                    return url.substring(index + 1);
                }
            }
        }

        return "";

    }

    public static String getMasterUrl() {

        // Built once and cached, so later environment changes are not picked up. With env type 1
        // it takes the form "<fcache_host>/pre/<fcache_appkey>/android/main.json".
        if (TextUtils.isEmpty(masterUrl)) {

            String envSuffix = "";
            switch (getEnvType()) {
                case 1:
                    envSuffix = "pre/";
                    break;
                case 2:
                    envSuffix = "dev/";
                    break;
                default:
                    envSuffix = "";
                    break;
            }

            masterUrl = String.format("%s/%s%s/android/main.json", MetaData.getMetaValue("fcache_host"), envSuffix, MetaData.getMetaValue("fcache_appkey"));

        }

        return masterUrl;

    }

    public static boolean isWifi(Context context) {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            // A null active network counts as not Wi-Fi.
            if (mNetworkInfo != null) {
                // 判断是否WIFI连接
                if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        } catch (Throwable e) {
            Log.w("isWifi", e);
        }
        return false;
    }

}
