/*
 * Provides static helpers for a web page container: splitting and rebuilding URLs, reading string,
 * int and boolean settings from the "h5container" config namespace, copying cookies into the
 * webview, decoding bitmaps, capturing and saving media, and classifying the active network. Most
 * methods catch their own exceptions and return null, false, an empty map or the input unchanged,
 * so callers must check results rather than expect throws. getString feeds checkBlackList, which
 * isInnerUrl, isWindvanePage and getMixedUrl use to test URLs against regex lists from config.
 * showProgressDialog and dismissProgressDialog share the two soft-reference fields, and getWpkBid
 * caches its lookup in a static field.
 */
package mivevan.android.unicorn.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.webview.export.CookieManager;
import com.ut.mini.UTAnalytics;

import mivevan.android.appcompat.PhoneInfo;
import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.MetaData;
import mivevan.android.appcompat.utils.Preferences;
import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.appcompat.widget.ZenvelixToast;
import mivevan.android.common.utils.StringUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.login.Login;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.interfaces.IUIHelperProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.global.SwitchConfig;

import app.bridge.DateFormatter;
import app.bridge.FileValidator;
import app.bridge.FiveStringBuilder;
import app.bridge.JoinUtils;
import app.bridge.KeyBuilder;

/**
 * All members are static and the class keeps no per-instance state; its three static fields are
 * process-wide and are read and written without any synchronization.
 */
public class H5Utils {

    /**
     * The "=" is part of the marker, so the text right after it in doPrefetch is the raw parameter
     * value.
     */
    static final String PREFETCH_FLAG = "prefetch=";

    static final String SIMPLE_ACTOR_NAME = "mtop_normal_sign ";

    static final String ECODE_ACTOR_NAME = "mtop_ecode_sign";

    /**
     * Holds the helper created by showProgressDialog for a plain Activity; being soft, it may be
     * cleared under memory pressure, and dismissProgressDialog then does nothing.
     */
    private static SoftReference<UIHelper> progressUIHelper;

    /**
     * Remembers which context opened the current dialog so dismissProgressDialog only closes it
     * for that same context.
     */
    private static SoftReference<Context> progressContext;

    /**
     * Filled once by getWpkBid and never reset, so a fallback value also stays for the rest of the
     * process.
     */
    private static String wpkBid;

    /**
     * Builds, but does not create, a file in the cache folder "webview_upload". Type 1 gives
     * "IMG_<yyyyMMdd_HHmmss>.jpg", type 3 gives "VID_<same stamp>.mp4", and any other type gives
     * null. The stamp has second resolution, so two calls within one second return the same name.
     */
    private static File createOutputMediaFile(int type) {
        File baseFil = new File(StaticContext.getContext().getCacheDir(), "webview_upload");
        // Creating the folder here lets a camera app write straight into it through the URI that
        // openCamera hands over.
        if (!baseFil.exists()) {
            baseFil.mkdirs();
        }
        String timeStamp = DateFormatter.formatNow(new SimpleDateFormat("yyyyMMdd_HHmmss"));
        File mediaFile;
        if (type == 1) {
            mediaFile = new File(baseFil, JoinUtils.join("IMG_", timeStamp, ".jpg"));
        } else if (type == 3) {
            mediaFile = new File(baseFil, JoinUtils.join("VID_", timeStamp, ".mp4"));
        } else {
            return null;
        }
        LogHelper.d("getOutputMediaFile", mediaFile.getAbsolutePath());
        return mediaFile;
    }

    /**
     * Copies the page's "spm-url" and "spm-cnt" properties from the analytics tracker's page
     * properties for this context into pvData as "spmUrl" and "spmCnt". Empty values are skipped,
     * and any exception is swallowed, leaving pvData partly or not filled.
     */
    public static void addSpm(Context context, JSONObject pvData) {
        try {
            Map<String, String> deviceInfo = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(context);
            if (deviceInfo != null) {
                String pageUrl = deviceInfo.get("spm-url");
                if (!TextUtils.isEmpty(pageUrl)) {
                    pvData.put("spmUrl", pageUrl);
                }
                String spmCnt = deviceInfo.get("spm-cnt");
                if (!TextUtils.isEmpty(spmCnt)) {
                    pvData.put("spmCnt", spmCnt);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses "[]" as the default, so when the config key is absent the list is empty and the result
     * is false.
     */
    @SuppressWarnings("unchecked")
    public static boolean checkBlackList(String configKey, String url) {
        return checkBlackList(configKey, url, "[]");
    }

    /**
     * Null input gives null; otherwise every value becomes a string through String.valueOf, so {a:
     * 1, b: null} becomes {a: "1", b: "null"}.
     */
    public static Map<String, String> convertMapArguments(Map<String, ?> arguments) {
        if (arguments == null) {
            return null;
        }
        Map<String, String> argmap = new HashMap<String, String>();
        Object valueObject;
        for (String key : arguments.keySet()) {
            valueObject = arguments.get(key);
            if (valueObject instanceof String) {
                argmap.put(key, (String) valueObject);
            } else {
                argmap.put(key, String.valueOf(valueObject));
            }
        }
        return argmap;
    }

    /**
     * Keeps only the first value of each header list, so a header with values [x, y] maps to x;
     * entries whose key or first value is null, such as a status-line entry keyed by null, are
     * dropped. Null input yields an empty map, never null.
     */
    public static Map<String, String> convertNetworkSdkHeader(Map<String, List<String>> headers) {
        Map<String, String> sdkHeaders = new HashMap<String, String>();
        if (headers == null) {
            return sdkHeaders;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue().get(0);
            if (key != null && value != null) {
                sdkHeaders.put(key, value);
            }
        }
        return sdkHeaders;
    }

    /**
     * Mirrors the two branches of showProgressDialog: a provider context closes its own helper's
     * dialog, otherwise the stored soft-referenced helper is used.
     */
    public static void dismissProgressDialog(Context context) {
        if (context instanceof IUIHelperProvider) {
            ((IUIHelperProvider) context).getUIHelper().dismissProgress();
        } else if (H5Utils.progressContext != null && H5Utils.progressContext.get() == context) {
            if (H5Utils.progressUIHelper != null && H5Utils.progressUIHelper.get() != null) {
                H5Utils.progressUIHelper.get().dismissProgress();
            }
        }
    }

    /**
     * Takes the value of the first "prefetch=" in the URL up to the next "&", URL-decodes it as
     * UTF-8, parses it as a JSON object and sends each key as a parameter of a FusionMessage to
     * "networkService" with actor "mtop_normal_sign". For
     * "...?prefetch=%7B%22api%22%3A%22x%22%7D&a=1" the value decodes to {"api":"x"}, giving param
     * api = "x". Both callbacks are empty, so the response is not used here.
     */
    public static void doPrefetch(String url, final Context context) {
        String params = "";
        try {
            if (!TextUtils.isEmpty(url) && url.contains(PREFETCH_FLAG)) {
                String startStr = url.substring(url.indexOf(PREFETCH_FLAG) + PREFETCH_FLAG.length());
                // Without a following "&" the value runs to the end of the URL.
                if (startStr.contains("&")) {
                    int end = startStr.indexOf("&");
                    params = startStr.substring(0, end);
                } else {
                    params = startStr;
                }

            }

            // With no marker or an empty value nothing is dispatched.
            if (!TextUtils.isEmpty(params)) {
                String decodeParams = URLDecoder.decode(params, "UTF-8");
                FusionMessage message = new FusionMessage();
                message.setService("networkService");
                message.setActor("mtop_normal_sign");
                // 初始化参数
                JSONObject jsonParam = JSON.parseObject(decodeParams);
                // If parsing yields null the message is still dispatched, just without parameters.
                if (jsonParam != null) {
                    Set<String> paramKeys = jsonParam.keySet();
                    for (String key : paramKeys) {
                        message.setParam(key, jsonParam.get(key));
                    }
                }
                message.setFusionCallBack(new FusionCallBack() {
                    @Override
                    public void onFailed(FusionMessage message) {

                    }

                    @Override
                    public void onFinish(FusionMessage message) {

                    }
                });
                FusionBus.getInstance().dispatch(message);
            }
        } catch (Exception e) {
            LogHelper.e("doPrefetch", params, e);
        }
    }

    /**
     * Copies file s to path t through file channels, creating missing parent folders and
     * truncating any existing target. Returns true only when the transfer and every close finished
     * without an IOException.
     */
    public static boolean fileChannelCopy(File s, String t) {
        boolean result = false;
        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        try {
            File dir = new File(t);
            if (!dir.getParentFile().exists()) {
                dir.getParentFile().mkdirs();
            }
            // createNewFile returns false for an existing file; the FileOutputStream below then
            // truncates that file instead.
            dir.createNewFile();
            fi = new FileInputStream(s);
            fo = new FileOutputStream(dir);
            in = fi.getChannel();// 得到对应的文件通道
            out = fo.getChannel();// 得到对应的文件通道
            in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道
            result = true;
        } catch (IOException e) {
            LogHelper.e("fileChannelCopy", e.getMessage(), e);
        } finally {
            // A failing close turns the result to false even if the copy itself completed.
            try {
                if (fi != null) {
                    fi.close();
                }
                if (in != null) {
                    in.close();
                }
                if (fo != null) {
                    fo.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                LogHelper.e("fileChannelCopy", e.getMessage(), e);
                result = false;
            }
        }
        return result;
    }

    public static String fixUrl(String url) {
        if (url.startsWith("//")) {
            url = KeyBuilder.concat("https:", url);
        }
        return url;
    }

    /**
     * Uses binary steps of 1024. Under 1024 the count is printed with "bytes" and no space, e.g.
     * 500 gives "500bytes"; 1536 divides to 1.5 and formats as "1.50KB" because the pattern always
     * prints two decimals. Division is done in float, so very large sizes lose precision in the
     * last digits.
     */
    public static String formatDataSize(long fileS) { // 使用DecimalFormat格式化为带小数的字符串
        DecimalFormat df = new DecimalFormat("####.00");
        String fileSize;
        if (fileS < 1024) {
            fileSize = fileS + "bytes";
        } else if (fileS < 1048576) {
            fileSize = df.format(fileS / 1024.0F) + "KB";
        } else if (fileS < 1073741824) {
            fileSize = df.format(fileS / 1024.0F / 1024.0F) + "MB";
        } else if (fileS >= 1073741824) {
            fileSize = df.format(fileS / 1024.0F / 1024.0F / 1024.0F) + "GB";
        } else {
            fileSize = "size: error";
        }
        return fileSize;
    }

    /**
     * Cuts the URL at the earlier of "?" and "#". A mark at index 0 is treated like a missing one,
     * so "a/b?x=1#y" gives "a/b" but "?x=1" is returned whole. Null gives null.
     */
    public static String formatUrl(String queryUrl) {
        if (queryUrl == null) {
            return null;
        }
        int firstQues = queryUrl.indexOf('?');
        if (firstQues <= 0) {
            firstQues = queryUrl.length();
        }
        int firstSha = queryUrl.indexOf('#');
        if (firstSha <= 0) {
            firstSha = queryUrl.length();
        }
        int i = firstQues < firstSha ? firstQues : firstSha;
        return queryUrl.substring(0, i);
    }

    public static String getAppVersion(Context context) {
        String version = VersionUtils.getVersionName(context);
        String[] version_arrays = version.split("\\.");
        if (version_arrays.length > 3) {
            int index = version.lastIndexOf('.');
            return version.substring(0, index);
        }
        return version;
    }

    /**
     * Accepts either a data URI or bare base64. Everything up to and including "base64," (7
     * characters) is cut, so "data:image/png;base64,XXXX" leaves "XXXX"; a marker at index 0 is
     * not cut. Invalid base64 throws and is caught, and bytes that are not an image make
     * decodeByteArray return null, so both cases give null.
     */
    public static Bitmap getBitmap(String base64data) {
        try {
            int startIndex = base64data.indexOf("base64,");
            if (startIndex > 0) {
                base64data = base64data.substring(startIndex + 7);
            }
            byte[] data = Base64.decode(base64data, Base64.DEFAULT);
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bmp;
        } catch (Exception e) {
            LogHelper.e("getBitmap", e.getMessage(), e);
        }
        return null;
    }

    /**
     * Sends a GET through HttpNetwork with redirects followed and waits for the response before
     * returning. Only a final status of exactly 200 is decoded; any other status, including 204 or
     * an unfollowed 3xx, yields null.
     */
    public static Bitmap getBitmapByUrl(String url) {
        Context context = StaticContext.getContext();
        Network network = new HttpNetwork(context);
        Request request = new RequestImpl(url);
        request.setFollowRedirects(true);
        Response response = network.syncSend(request, context);
        if (response.getStatusCode() == 200) {
            byte[] data = response.getBytedata();
            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data));
            return bitmap;
        }
        return null;
    }

    public static Bitmap getBitmapFromAssets(Context context, String imgPath) {
        InputStream is = null;
        Bitmap image = null;
        try {
            if (imgPath.startsWith("local://")) {
                imgPath = imgPath.substring(8, imgPath.length());
            }
            is = context.getAssets().open(imgPath);
            image = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            LogHelper.e("getBitmapFromAssets", imgPath, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable e) {
                    LogHelper.e("getBitmapFromAssets1", imgPath, e);
                }
            }
        }
        return image;
    }

    /**
     * Reads from the "h5container" namespace of the config service and logs each lookup with its
     * resolved value.
     */
    public static boolean getBoolean(String key, boolean defaultV) {
        boolean value = UniApi.getConfigService().getBoolean("h5container", key, defaultV);
        LogHelper.d("getConfig", "getBoolean: key=%s, value=%b", key, value);
        return value;
    }

    /**
     * Reads cookies from the webview kit's CookieManager, not the platform one that syncCookies
     * writes to. The header is split on ";" so pieces keep their leading space; getCookieMap trims
     * keys. An empty URL or no cookies gives null.
     */
    @SuppressWarnings("deprecation")
    public static String[] getCookie(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        CookieSyncManager.createInstance(context);
        CookieManager cManager = CookieManager.getInstance();
        String cookies = cManager.getCookie(url);
        if (cookies != null) {
            return cookies.split(";");
        }
        return null;
    }

    /**
     * Splits each piece at its first "=", so " a=b=c" becomes key "a" with value "b=c"; keys are
     * trimmed but values are not. Pieces without "=" are dropped and a later duplicate key
     * overwrites an earlier one. Null or empty input gives null rather than an empty map.
     */
    public static HashMap<String, String> getCookieMap(String[] cookie) {
        HashMap<String, String> map = null;
        if (cookie != null && cookie.length != 0) {
            map = new HashMap<String, String>();
            for (String c : cookie) {
                String[] tmp = c.split("=", 2);
                if (tmp.length == 2) {
                    map.put(tmp[0].trim(), tmp[1]);
                }
            }
        }
        return map;
    }

    /**
     * Any non-empty value other than "true" (case-insensitive) returns false; only a missing or
     * empty value falls back to defaultValue.
     */
    public static boolean getDebugBooleanConfig(String key, boolean defaultValue) {
        String value = UniApi.getEnvService().getDebugConfig(key);
        if (!TextUtils.isEmpty(value)) {
            return Boolean.parseBoolean(value);
        }
        return defaultValue;
    }

    // 返回值表示主色占比，取值范围 0 ~ 1
    public static float getEmptyRatio(Bitmap bitmap) {
        // Samples one random pixel from each space-by-space cell, turns it into a luminance bucket
        // and returns the largest bucket's count over the sample count. Alpha is ignored, so fully
        // transparent pixels count as black.
        float value = 0;
        if (bitmap != null) {
            try {
                long start = System.currentTimeMillis();

                int w = bitmap.getWidth();
                int h = bitmap.getHeight();

                Random r = new Random();
                Map<Integer, Integer> colors = new HashMap<Integer, Integer>();

                // Devices on API 29 or later sample on a 10-pixel grid instead of 20, about four
                // times as many samples.
                int space = 20;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    space = 10;
                }

                // For a 1080x1920 bitmap at space 20, x takes 0..1040 (53 steps) and y takes
                // 0..1880 (95 steps), giving 5035 samples.
                for (int icolor, color, y = 0, x; y < h - space; y += space) {
                    for (x = 0; x < w - space; x += space) {
                        // The random offset is below space and x stays under w - space, so every
                        // sampled coordinate lies inside the bitmap.
                        color = bitmap.getPixel(x + r.nextInt(space), y + r.nextInt(space));
                        // 预处理去掉错误色值
                        icolor = (int) (Math.round((((color >> 16 & 0xFF) * 0.299f + (color >> 8 & 0xFF) * 0.587f + (color & 0xFF) * 0.114f) / 5)) * 5);
                        // icolor is the 0.299/0.587/0.114 luminance rounded to a multiple of 5, so
                        // close shades share a bucket: white gives 255 and pure red gives 76.2,
                        // which becomes 75.
                        if (colors.containsKey(icolor)) {
                            colors.put(icolor, colors.get(icolor) + 1);
                        } else {
                            colors.put(icolor, 1);
                        }
                    }
                }

                // Ties go to the bucket met first in HashMap order because only a strictly larger
                // count replaces the current winner.
                int theColor = 0;
                int friends = 0;
                int sum = 0;
                for (int c : colors.keySet()) {
                    int f = colors.get(c);
                    if (f > friends) {
                        friends = f;
                        theColor = c;
                    }
                    sum += f;
                }

                value = (float) friends / sum;
                LogHelper.d("白屏检测", "主色：#%X, 占比：%.2f, 耗时：%d", theColor, value, System.currentTimeMillis() - start);
            } catch (Exception e) {
                LogHelper.e("isWhite", e.getMessage(), e);
            }
        }
        return value;
    }

    public static String getHost(String url) {
        String result = "";
        if (url == null || "".equals(url.trim())) {
            return result;
        }
        String regex = "(?<=//|)((\\w)+\\.)+\\w+";
        final Pattern patten = Pattern.compile(regex);
        final Matcher matcher = patten.matcher(url);
        if (matcher.find()) {
            result = matcher.group();
        }
        return result;
    }

    public static Uri getImageContentUri(Context context, String filePath) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                return Uri.withAppendedPath(baseUri, "" + id);
            } else {
                return null;
            }
        } catch (Throwable e) {
            LogHelper.e("getImageContentUri", filePath, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Paths starting with "local" are read from assets and every other non-empty string is treated
     * as base64 image data; an empty path returns null without logging.
     */
    public static Bitmap getImgUrlBitmap(Context context, String imgPath) {
        Bitmap img = null;
        if (!TextUtils.isEmpty(imgPath)) {
            if (imgPath.startsWith("local")) {
                img = getBitmapFromAssets(context, imgPath);
            } else {
                img = getBitmap(imgPath);
            }
            if (img == null) {
                LogHelper.e("getImgUrlBitmap", "找不到文件: %s", imgPath);
            }
        }
        return img;
    }

    /**
     * Same namespace and logging as getBoolean, for integer settings.
     */
    public static int getInt(String key, int defaultV) {
        int value = UniApi.getConfigService().getInt("h5container", key, defaultV);
        LogHelper.d("getConfig", "getInt: key=%s, value=%d", key, value);
        return value;
    }

    public static String getMixedUrl(Context context, String url, Bundle extras) {
        try {
            if (TextUtils.isEmpty(url) || !H5Utils.isInnerUrl(url)) {
                return url;
            }
            String anchor = "";
            //移除掉#及它后面的部分，方便处理
            int anchorStart = url.indexOf("#");
            // An index of 0 is ignored, so a URL that starts with "#" keeps it inside the string
            // being parsed.
            if (anchorStart > 0) {
                anchor = url.substring(anchorStart, url.length());
                url = url.substring(0, anchorStart);
            }

            HashMap<String, String> urlParamMap = H5Utils.getUrlPamamatersHashMap(url);
            String tmpUrl = url;
            // tmpUrl is the base without the query; the query itself is re-emitted from
            // urlParamMap below.
            int urlStart = tmpUrl.indexOf("?");
            if (urlStart > 0) {
                tmpUrl = url.substring(0, urlStart);
            }
            // 拼接固定参数
            if (urlParamMap.get("imei") == null) {
                // A default is added only when the key is missing; a present but empty value such
                // as "imei=" parses to "" and is kept.
                String imei = PhoneInfo.getDeviceId(context);
                urlParamMap.put("imei", imei);
            }
            if (urlParamMap.get("client_type") == null) {
                urlParamMap.put("client_type", "android");
            }
            if (urlParamMap.get("nsTs") == null) {
                // Uses the SDK's corrected clock in milliseconds rather than the raw device time.
                long currentTime = SDKUtils.getCorrectionTimeMillis();
                urlParamMap.put("nsTs", String.valueOf(currentTime));
            }
            if (urlParamMap.get("nsNs") == null) {
                String netType = getNetworkType(context);
                urlParamMap.put("nsNs", netType);
            }
            if (urlParamMap.get("ttid") == null) {
                urlParamMap.put("ttid", UniApi.getEnvService().getTtid());
            }

            if (urlParamMap.get("client_version") == null) {
                String version = getAppVersion(context);
                urlParamMap.put("client_version", version);
            }
            if (urlParamMap.get("deviceid") == null) {
                String deviceid = UniApi.getEnvService().getDeviceId();
                urlParamMap.put("deviceid", deviceid);
            }

            //**  避免不必要的去添加的参数  **
            List<String> extenList = Arrays.asList("ut-map", "ActivityName", "startActivityForResult",
                    "NAV_START_ACTIVITY_TIME", "NAV_TO_URL_START_TIME", "referrer", "url", "title",
                    "_fli_new_router", "_fli_nav_time", "_fli_close_anim",
                    "callback_command", "anime_type", "navi_type", "page_name", "_siNan");
            // 拼接参数里的属性
            if (extras != null && !checkBlackList("append_params_blacklist", url, "[]")) {
                // Extras are skipped entirely when the URL matches the "append_params_blacklist"
                // config; otherwise keys in extenList are left out.
                Set<String> keys = extras.keySet();
                if (keys != null) {
                    for (String key : keys) {
                        String value = null;
                        // Null keys and navigation or routing bookkeeping keys are never copied
                        // into the URL.
                        if (key == null || extenList.contains(key)) {
                            continue;
                        }
                        Object valueO = extras.get(key);
                        if (valueO != null) {
                            value = valueO.toString();
                        }
                        // Extras never override parameters already in the URL, and empty values
                        // are dropped. Only extras are URL-encoded here; existing values keep
                        // their original encoding.
                        if (!TextUtils.isEmpty(value) && !urlParamMap.containsKey(key)) {
                            urlParamMap.put(key, URLEncoder.encode(value, "UTF-8"));
                        }
                    }
                }
            }
            // Each pair is written with a leading "&", and the first one is stripped below, so
            // "a=1" and "b=2" join as "a=1&b=2".
            StringBuilder paramsBuilder = new StringBuilder();
            for (String key : urlParamMap.keySet()) {
                paramsBuilder.append("&" + key + "=" + urlParamMap.get(key));
            }
            String params = paramsBuilder.toString();
            if (params.startsWith("&")) {
                params = params.substring(1);
            }

            // The fragment removed earlier goes back after the query so page anchors still work.
            String newUrl = tmpUrl + "?" + params + anchor;
            return newUrl;
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * A global switch picks DegradableNetwork when it is open and plain HttpNetwork otherwise.
     */
    public static Network getNetwork(Context context) {
        Network network;
        if (SwitchConfig.getInstance().isGlobalSpdySwitchOpen()) {
            network = new DegradableNetwork(context);
        } else {
            network = new HttpNetwork(context);
        }
        return network;
    }

    /**
     * Returns "wifi", "2g" to "5g", or "other", which covers no connection, ethernet, unknown
     * radios and errors. API 30 and later read the active network's transports, while older
     * versions use the deprecated NetworkInfo type; both paths read the cellular subtype name from
     * NetworkInfo.
     */
    public static String getNetworkType(Context context) {
        String network = "other";
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                android.net.Network n = manager.getActiveNetwork();
                if (n != null) {
                    NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(n);
                    if (networkCapabilities != null) {
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            NetworkInfo info = manager.getNetworkInfo(n);
                            // String.valueOf turns a null subtype name into "null", which
                            // getMobileType maps to "other".
                            String subType = info != null ? String.valueOf(info.getSubtypeName()) : "";
                            network = getMobileType(subType);
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            network = "wifi";
                        }
                    }
                }
            } else {
                NetworkInfo info = manager.getActiveNetworkInfo();
                // Before API 30 a network that exists but is not connected stays "other".
                if (info != null && info.isConnected()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        network = "wifi";
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        network = getMobileType(String.valueOf(info.getSubtypeName()));
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.e("getNetworkType", e.getMessage(), e);
        }
        return network;
    }

    /**
     * Checks substrings in order, newest radio first: "LTE" gives "4g", "HSPA+" gives "3g" and
     * "EDGE" gives "2g"; names matching none, such as "CDMA", give "other".
     */
    private static String getMobileType(String subType) {
        if (subType.contains("NR")) {
            return "5g";
        } else if (subType.contains("LTE")) {
            return "4g";
        } else if (subType.contains("WCDMA") || subType.contains("HSPA")) {
            return "3g";
        } else if (subType.contains("GSM") || subType.contains("EDGE")) {
            return "2g";
        }
        return "other";
    }

    /**
     * Returns the full physical height in pixels, or 0 when no window manager is available.
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        //注意这个方法是获得包含状态栏，虚拟键区域的高度
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Same namespace and logging as getBoolean, for string settings; checkBlackList parses these
     * values as JSON arrays.
     */
    public static String getString(String key, String defaultV) {
        String value = UniApi.getConfigService().getString("h5container", key, defaultV);
        LogHelper.d("getConfig", "getString: key=%s, value=%s", key, value);
        return value;
    }

    /**
     * Parses the part after the first "?" into raw, undecoded pairs split at the first "=". The
     * fragment is not removed, so "?a=1#top" maps a to "1#top". Pairs without "=" are dropped, a
     * later duplicate wins, and null or no "?" gives an empty map.
     */
    public static HashMap<String, String> getUrlPamamatersHashMap(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (url == null) {
            return map;
        }
        int pos = url.indexOf("?");
        if (pos != -1) {
            try {
                String substring = url.substring(pos + 1);
                String[] params = substring.split("&");
                for (String str : params) {
                    String[] arr = str.split("=", 2);
                    if (arr.length == 2) {
                        map.put(arr[0], arr[1]);
                    }
                }
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
        }
        return map;
    }

    /**
     * Expects a bare query string with no "?" handling, e.g. "a=1&b=x=y&c" gives {a: "1", b:
     * "x=y"}; empty input gives an empty map.
     */
    public static HashMap<String, String> getUrlParams(String inUrl) {
        HashMap<String, String> map = new HashMap<String, String>();
        String url = inUrl;
        if (TextUtils.isEmpty(url)) {
            return map;
        }
        String[] params = url.split("&");
        for (int i = 0; i < params.length; i++) {
            String[] p = params[i].split("=", 2);
            if (p.length == 2) {
                map.put(p[0], p[1]);
            }
        }
        return map;
    }

    /**
     * Cuts at the earlier of "#" and "?", and unlike formatUrl a mark at index 0 counts, so "?a=1"
     * gives "" and "p#h?x" gives "p". Empty or null input gives "".
     */
    public static String getUrlWithoutQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int hostStartIndex = url.indexOf("#");
        int parmStartIndex = url.indexOf("?");
        if (hostStartIndex < 0 && parmStartIndex < 0) {
            return url;
        }
        if (hostStartIndex < 0) {
            return url.substring(0, parmStartIndex);
        }
        if (parmStartIndex < 0) {
            return url.substring(0, hostStartIndex);
        }
        if (hostStartIndex > parmStartIndex) {
            return url.substring(0, parmStartIndex);
        }
        else {
            return url.substring(0, hostStartIndex);
        }
    }

    /**
     * Puts the URL-encoded address without query under "show_h5page_url" and the time under
     * "show_h5page_time", then adds each raw query pair. A query key with one of those two names
     * overwrites them because the pairs are added afterwards.
     */
    public static Map<String, String> getUserTrackArgs(String url, long time) {
        Map<String, String> trackArgs = new HashMap<String, String>();
        try {
            String params = "";
            int queIndex = url.indexOf("?");
            if (queIndex > 0) {
                String[] split = url.split("\\?");
                url = split[0];
                if (split.length > 1) {
                    params = split[1];
                }
            }
            trackArgs.put("show_h5page_url", URLEncoder.encode(url, "UTF-8"));
            trackArgs.put("show_h5page_time", String.valueOf(time));

            // Splitting an empty params string yields one empty piece, which has no "=" and adds
            // nothing.
            String[] split = params.split("&");
            for (int i = 0; i < split.length; i++) {
                String string = split[i];
                int index = string.indexOf("=");
                // Pieces with no "=" or a leading "=" such as "=v" are skipped; e.g. "x=1&y" adds
                // only x.
                if (index > 0) {
                    String key = string.substring(0, index);
                    String value = string.substring(index + 1);
                    trackArgs.put(key, value);
                }
            }
        } catch (Exception e) {
            LogHelper.e("getUserTrackArgs", e.getMessage(), e);
        }
        return trackArgs;
    }

    public static Uri getVideoContentUri(Context context, String filePath) {
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID},
                        MediaStore.Video.Media.DATA + "=? ", new String[]{filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/video/media");
                return Uri.withAppendedPath(baseUri, "" + id);
            }
            else if (FileValidator.isValid(filePath)) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Appends to the given agent five pieces through FiveStringBuilder.buildFive: an app tag with
     * the meta-data app name (or "LX" when empty) and version, a second tag with the version, "
     * debug" when isDebugable is true, and a fixed suffix.
     */
    public static String getWebviewUA(Context context, String ua) {
        String version = getAppVersion(context);
        String appName = MetaData.getMetaValue("unicornUserAgentAppName");
        return FiveStringBuilder.buildFive(ua, String.format(" AcmeApp(%s/%s)", TextUtils.isEmpty(appName)? "LX": appName, version), String.format(" Voyago/%s", version), isDebugable()? " debug": "", " A2U/x").toString();
    }

    /**
     * Reads "uc_wpk_bid" from the application's meta-data once and caches it. A missing key, or a
     * null meta-data bundle that throws, leaves the fixed fallback string, which is cached as
     * well.
     */
    public static String getWpkBid(Context context) {
        if (wpkBid == null) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                wpkBid = ai.metaData.getString("uc_wpk_bid");
            } catch (Exception e) {
                LogHelper.w("getWpkBID", "not found wpk bid");
            }
            if (wpkBid == null) {
                wpkBid = "YOUR_WPK_BID";
            }
        }
        return wpkBid;
    }

    /**
     * Flags 0 ask for basic package info only. NameNotFoundException means false; from Android 11
     * the answer also depends on the app's declared package visibility.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.w("isAppInstalled", e.getMessage(), e);
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True for a debuggable build, or when the "printLog" debug config is "true" in any case.
     */
    public static boolean isDebugable() {
        return EnvironUtils.isDebuggable() || Boolean.parseBoolean(UniApi.getEnvService().getDebugConfig("printLog"));
    }

    /**
     * Builds "//" + lower-case host + "/" and tests it against the "inner_url_list" regexes. The
     * default patterns need at least one label before the domain, so a subdomain host passes while
     * the bare domain fails. Ports and paths never reach the patterns, and URLs without a host
     * return false.
     */
    public static boolean isInnerUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String hostPart = "//" + host.toLowerCase(Locale.ROOT) + "/";
        return checkBlackList("inner_url_list", hostPart, "[\"//.+\\\\.taobao\\\\.com/\",\"//.+\\\\.tmall\\\\.com/\"]");
    }

    /**
     * Without a Login instance every URL counts as not a login URL.
     */
    public static boolean isLoginUrl(String url) {
        Login instance = UniApi.getLogin();
        return instance != null && instance.isLoginUrl(url);
    }

    /**
     * Same null handling as isLoginUrl.
     */
    public static boolean isLogoutUrl(String url) {
        Login instance = UniApi.getLogin();
        return instance != null && instance.isLogoutUrl(url);
    }

    /**
     * True only for exactly "true" or "1"; "TRUE" or a missing parameter gives false.
     */
    public static boolean isMixView(String url) {
        Uri uri = Uri.parse(url);
        String mixViewValue = uri.getQueryParameter("_fli_use_mixview");
        return StringUtils.equalsAny(mixViewValue, "true", "1");
    }

    /**
     * Any non-empty value counts, so "_fli_multi_tab=0" also returns true.
     */
    public static boolean isMultiTab(String url) {
        Uri uri = Uri.parse(url);
        String multiValue = uri.getQueryParameter("_fli_multi_tab");
        return !TextUtils.isEmpty(multiValue);
    }

    /**
     * Always queries the application's ConnectivityManager. From API 29 the result is true only
     * when the active network uses wifi, cellular or ethernet transport, without checking that it
     * actually reaches the internet; older versions use NetworkInfo.isConnected. Any exception
     * gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        try {
            Context applicationContext = StaticContext.getApplication();
            ConnectivityManager manager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                android.net.Network n = manager.getActiveNetwork();
                if (n == null) {
                    return false;
                }
                NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(n);
                if (networkCapabilities == null) {
                    return false;
                }
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    result = true;
                } else {
                    return false;
                }
            } else {
                NetworkInfo netInfo = manager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    result = true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return result;
    }

    public static boolean isStandardScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean startWithHttp = url
                .startsWith("http://");
        boolean standScheme = url
                .startsWith("https://");
        boolean standScheme1 = url
                .startsWith("ftp://");
        if (startWithHttp || standScheme || standScheme1) {
            return true;
        }
        return false;
    }

    /**
     * Uses the two-argument checkBlackList, so with no "windvane_urls" config every URL returns
     * false.
     */
    public static boolean isWindvanePage(String url) {
        return checkBlackList("windvane_urls", url);
    }

    public static String openCamera(Activity activity, int cameraId, int requestCode) {
        String mediaFilePath = null;
        try {
            String action;
            if (cameraId == 1) {
                action = MediaStore.ACTION_IMAGE_CAPTURE;
            } else {
                action = MediaStore.ACTION_VIDEO_CAPTURE;
            }
            Intent intent = new Intent(action);
            // When no app can handle the intent, a short toast is shown and null is returned.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                File mediaFile = createOutputMediaFile(cameraId);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaFile));
                    activity.startActivityForResult(intent, requestCode);
                    mediaFilePath = mediaFile.getAbsolutePath();
                } else {
                    // The authority is the package name plus ".fileprovider"; the manifest must
                    // declare a provider that covers the cache subfolder, or getUriForFile throws,
                    // which the outer catch turns into null.
                    Uri mediaFileUri = FileProvider.getUriForFile(
                            activity, activity.getPackageName() + ".fileprovider", mediaFile);
                    PermissionsHelper.requestPermissions2(activity, "为支持您在修改头像、身份认证、与客服或商家沟通、提交意见反馈、实名认证时拍照，Voyago需要使用您的相机" +
                            "权限。", new PermissionsHelper.PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted(int permissionRequestCode, List<String> perms) {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mediaFileUri);
                            activity.startActivityForResult(intent, requestCode);
                        }

                        @Override
                        public void onPermissionsDenied(int permissionRequestCode, List<String> perms) {

                        }
                    }, "android.permission.CAMERA");
                    // Returned before the permission result arrives, so a path is returned even if
                    // the camera is never launched.
                    mediaFilePath = mediaFileUri.toString();
                }
            } else {
                ZenvelixToast.makeText(activity, "没有找到相机", Toast.LENGTH_SHORT).show();
                LogHelper.d("openCamera", "没有找到相机");
            }
        } catch (Exception ex) {
            LogHelper.e("openCamera", ex.getMessage(), ex);
        }
        return mediaFilePath;
    }

    public static void openFileManager(Activity activity, String accept, int requestCode) {
        if (TextUtils.isEmpty(accept)) {
            accept = "*/*";
        }
        if (TextUtils.equals(accept, "image/*")) {
            Intent mediaPick = new Intent(Intent.ACTION_PICK, null);
            mediaPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, accept);
            activity.startActivityForResult(mediaPick, requestCode);
        }
        else {
            Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
            chooserIntent.setType(accept);
            chooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(chooserIntent, requestCode);
        }
    }

    public static String removeHttps(String originUrl) {
        String url = originUrl;
        try {
            if (!TextUtils.isEmpty(url) &&
                    url.startsWith("https")) {
                Uri uri = Uri.parse(url);
                if (!TextUtils.equals(uri.getHost(), "h5.m.taobao.com")) {
                    url = "http" + url.substring(5);
                }
            }
        } catch (Exception e) {
            LogHelper.e("removeHttps", e.getMessage(), e);
        }

        return url;
    }

    public static String removeUrlHost(String url) {
        if (url.startsWith("http://")) {
            url = url.substring(7);
        } else if (url.startsWith("https://")) {
            url = url.substring(8);
        }
        int index = url.indexOf("/");
        if (index != -1) {
            return url.substring(index);
        } else {
            return url;
        }
    }

    /**
     * Sets the private View.mContext field by reflection on this view, then recurses depth first
     * into every child of a ViewGroup. A failed field access is logged and the children are still
     * visited.
     */
    public static void replaceContext(final View view, final Context newContext) {
        if (view == null) {
            return;
        }
        try {
            Field contextField;
            contextField = View.class.getDeclaredField("mContext");
            contextField.setAccessible(true);
            contextField.set(view, newContext);
        } catch (NoSuchFieldException e) {
            LogHelper.e("replaceContext", e.getMessage(), e);
        } catch (IllegalAccessException e) {
            LogHelper.e("replaceContext", e.getMessage(), e);
        }

        int children = 0;
        if (view instanceof ViewGroup) {
            children = ((ViewGroup) view).getChildCount();
        }
        if (children > 0) {
            for (int i = 0; i < children; i++) {
                View childView = ((ViewGroup) view).getChildAt(i);
                replaceContext(childView, newContext);
            }

        }
    }

    /**
     * Saves the bitmap as a quality-100 JPEG named after the current milliseconds in DCIM/Camera
     * and returns its File. Before API 29 it writes straight to shared storage when it is mounted
     * (otherwise null) and asks the media scanner to index the file. From API 29 it inserts a
     * MediaStore row with a relative path, writes through the resolver, then reads the DATA column
     * back to build the File. Any Throwable gives null.
     */
    public static File savePicToAlbum(Context context, Bitmap bitmap) {
        try {
            String fileName = System.currentTimeMillis() + ".jpg";
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    // 获取SD卡的相册路径
                    File dcimFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    File appDirectory = new File(dcimFile, "Camera");
                    if (!appDirectory.exists()) {
                        appDirectory.mkdirs();
                    }
                    File file = new File(appDirectory, fileName);
                    // The stream is closed in finally so a failing compress does not leak the file
                    // handle.
                    FileOutputStream outputStream = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                    } finally {
                        outputStream.close();
                    }

                    // A failed scan broadcast is logged only; the file is still returned.
                    try {
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(file.getPath())));
                        context.sendBroadcast(scanIntent);
                    } catch (Exception e) {
                        JsBridgeLogger.e("savePicToAlbum", e.getMessage(), e);
                    }

                    return file;
                }
            } else {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.TITLE, fileName);
                values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
                Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver resolver = context.getContentResolver();
                Uri insertUri = resolver.insert(external, values);
                JsBridgeLogger.d("savePicToAlbum", "insertUri: " + insertUri);
                // A null insert URI means the media store refused the row, so nothing is written.
                if (insertUri == null) {
                    return null;
                }

                OutputStream outputStream = resolver.openOutputStream(insertUri);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }

                // 查询拿到路径
                String imagePath = null;
                // The File is rebuilt from the DATA column; if that column comes back null, the
                // File constructor throws and the outer catch returns null.
                Cursor cursor = resolver.query(insertUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    imagePath = cursor.getString(0);
                }
                if (cursor != null) {
                    cursor.close();
                }
                JsBridgeLogger.d("savePicToAlbum", "imagePath: " + imagePath);
                File file = new File(imagePath);
                return file;
            }
        } catch (Throwable e) {
            JsBridgeLogger.e("savePicToAlbum", e.getMessage(), e);
        }

        return null;
    }

    /**
     * A provider context shows the dialog through its own helper. Any other Activity gets a new
     * UIHelper kept softly next to the context so dismissProgressDialog can find it. Non-activity
     * contexts show nothing, and each call replaces the stored pair, so only the latest activity's
     * dialog can be dismissed here.
     */
    public static void showProgressDialog(Context context) {
        if (context instanceof IUIHelperProvider) {
            ((IUIHelperProvider) context).getUIHelper().showProgressLegacy("");
        } else if (context instanceof Activity) {
            H5Utils.progressContext = new SoftReference<Context>(context);
            H5Utils.progressUIHelper = new SoftReference<UIHelper>(new UIHelper((Activity) context));
            H5Utils.progressUIHelper.get().showProgressLegacy("");
        }
    }

    /**
     * Falls back to the static context when none is given, then reads the cookie strings saved
     * under "COOKIES"; nothing happens when that list is absent.
     */
    public static void syncCookies(Context context) {
        if (context == null) {
            context = StaticContext.getContext();
        }
        Preferences pf = Preferences.getInstance(context);
        List<String> stringList = pf.getStringList("COOKIES");
        if (stringList != null) {
            syncCookies(context, stringList);
        }
    }

    /**
     * Reads a JSON array of regex strings from config, or defaultVal when unset, and returns true
     * at the first pattern found anywhere in the URL, since find is used rather than a full match.
     * Empty entries are skipped. For ["\\.pdf$"] and "a/b.pdf" the result is true. A bad JSON
     * value, a bad regex or a null URL throws, is logged, and gives false.
     */
    @SuppressWarnings("unchecked")
    public static boolean checkBlackList(String configKey, String url, String defaultVal) {
        try {
            String blackListString = getString(configKey, defaultVal);
            JSONArray blackList = JSON.parseArray(blackListString);
            for (int i = 0; i < blackList.size(); i++) {
                String regex = blackList.getString(i);
                if (!TextUtils.isEmpty(regex) && Pattern.compile(regex).matcher(url).find()) {
                    return true;
                }
            }
        } catch (Throwable ex) {
            LogHelper.e("checkBlackList", url, ex);
        }
        return false;
    }

    /**
     * For each cookie string, finds the first "domain=" attribute (name case-insensitive) and
     * pairs its value with the whole string; cookies without one are ignored. "sid=abc;
     * Domain=.a.com; Path=/" is set under ".a.com" as the full string. The cookies go to the
     * platform webview CookieManager, not the one getCookie reads.
     */
    public static void syncCookies(Context context, List<String> cookies) {
        List<String> listDomain = new ArrayList<String>();
        List<String> listCookies = new ArrayList<String>();
        for (String cookie : cookies) {
            if (TextUtils.isEmpty(cookie)) {
                continue;
            }
            String[] split = cookie.split(";");
            for (int i = 0; split != null && i < split.length; i++) {
                String string = split[i];
                String trim = string.trim();
                // Split at every "=", so only the text between the first and second "=" is taken
                // as the domain.
                String[] split2 = trim.split("=");
                if (split2 != null && split2.length > 1 && "domain".equalsIgnoreCase(split2[0])) {
                    listDomain.add(split2[1]);
                    listCookies.add(cookie);
                    break;
                }
            }
        }
        // The cookie manager is touched only when at least one cookie had a domain; startSync and
        // the final sync flush the pairs set in between.
        if (listDomain.size() > 0) {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (int i = 0; i < listDomain.size(); i++) {
                cookieManager.setCookie(listDomain.get(i), listCookies.get(i));
                LogHelper.d("syncCookies", "syncookie key:" + listDomain.get(i) + ", value:" + listCookies.get(i));
            }
            cookieSyncManager.sync();
        }
    }

}
