/*
 * Static helpers that trim and complete URLs, hand cookie strings to the WebView CookieManager
 * keyed by their domain attribute, and resolve file paths to MediaStore content URIs. They also
 * decode bitmaps from base64 data or assets, flatten Intent extras into maps or JSON, report
 * network type, generation and carrier, read photo metadata, save bitmaps as PNG and start an
 * upload. The methods share no state apart from the static $ipChange field. Each method that reads
 * that field checks it first; when it holds an IpChange, the call is passed there and that result
 * is returned in place of the method's own body. Most failures are logged through UniApi's or
 * JsBridgeLogger's logger and turned into null, false or a default label.
 */
package mivevan.android.jsbridge.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.core.util.Pair;

import android.content.ContentResolver;
import android.media.ExifInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.alibaba.ip.runtime.IpChange;
import com.ta.utdid2.device.DeviceInfo;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.appcompat.utils.ConvertUtils;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import java9.util.concurrent.CompletableFuture;

public class JsBridgeUtils {
    /**
     * While this stays null, every method runs its own body. It is volatile, so a value written
     * from another thread is seen by the next call's check.
     */
    public static transient volatile IpChange $ipChange;

    public JsBridgeUtils() {
    }

    /**
     * Cuts the URL at whichever of '#' or '?' comes first, dropping query and fragment. Null or
     * empty input gives an empty string, not null, and a URL with neither marker is returned
     * unchanged. Example: in "a/b?x=1#top" the '?' is at 3 and the '#' at 7, so the result is
     * "a/b".
     */
    public static String stripUrlParams(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String)ipChange.ipc$dispatch("a.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{url});
        } else {
            if (TextUtils.isEmpty(url)) {
                return "";
            } else {
                int paramIndex = url.indexOf("#");
                int paramIndex2 = url.indexOf("?");
                if (paramIndex >= 0 || paramIndex2 >= 0) {
                    if (paramIndex < 0) {
                        return url.substring(0, paramIndex2);
                    }

                    if (paramIndex2 < 0) {
                        return url.substring(0, paramIndex);
                    }

                    // Both markers are present, so the smaller index is kept and the cut happens
                    // at the first one; "p#f?q" cuts at '#' (index 1), giving "p".
                    if (paramIndex > paramIndex2) {
                        paramIndex = paramIndex2;
                    }

                    return url.substring(0, paramIndex);
                } else {
                    return url;
                }
            }
        }
    }

    public static String addHttpsScheme(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String)ipChange.ipc$dispatch("b.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{url});
        } else {
            return url.startsWith("//") ? "https:" + url : url;
        }
    }

    /**
     * Collects the domain value and the full cookie string for each cookie that has a domain
     * attribute, then sets each cookie using the domain itself as the URL. Cookies without a
     * domain are dropped silently, and the cookie managers are not touched when no cookie has one.
     */
    public static void syncCookies(Context context, String[] cookies) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/content/Context;[Ljava/lang/String;)V", new Object[]{context, cookies});
        } else {
            List<String> domainKey = new ArrayList();
            List<String> domainAndCookie = new ArrayList();

            for (String cookie : cookies) {
                if (!TextUtils.isEmpty(cookie)) {
                    // Attributes are split on ';' and each part is trimmed before splitting on
                    // '=', so "a=1; Domain=.x.com" yields ".x.com". The name match ignores case,
                    // and the break makes the first domain attribute win.
                    String[] kv = cookie.split(";");

                    for(int j = 0; kv != null && j < kv.length; ++j) {
                        String[] kvCouple = kv[j].trim().split("=");
                        if (kvCouple != null && kvCouple.length > 1 && "domain".equalsIgnoreCase(kvCouple[0])) {
                            domainKey.add(kvCouple[1]);
                            // The two lists always grow together, so index i in domainKey pairs
                            // with the cookie at index i in domainAndCookie.
                            domainAndCookie.add(cookie);
                            break;
                        }
                    }
                }
            }

            if (domainKey.size() > 0) {
                // The sync manager is created and started before any cookie is set, and sync()
                // runs once after the loop, covering every setCookie call made here.
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
                cookieSyncManager.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);

                for(int i = 0; i < domainKey.size(); ++i) {
                    cookieManager.setCookie((String)domainKey.get(i), (String)domainAndCookie.get(i));
                    UniApi.getLogger().d("syncCookies", "syncookie key:" + (String)domainKey.get(i));
                }

                cookieSyncManager.sync();
            }

        }
    }

    /**
     * Sets each cookie that carries a domain attribute under that domain, as an http URL, or an
     * https one for domains listed in forceHttpsProtocol. Each future completes with whether the
     * cookie was taken, paired with the cookie string; cookies without a domain complete false.
     */
    public static List<CompletableFuture<Pair<Boolean, String>>> syncCookies(String[] cookies, List<String> forceHttpsProtocol) {
        // Futures are added in input order, one per non-empty cookie. Empty entries get no future,
        // so list positions follow only the non-empty cookies; a null array gives an empty list.
        List<CompletableFuture<Pair<Boolean, String>>> futures = new ArrayList<>();
        if (cookies == null) {
            return futures;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (final String cookie : cookies) {
            if (TextUtils.isEmpty(cookie)) {
                continue;
            }
            final CompletableFuture<Pair<Boolean, String>> future = new CompletableFuture<>();
            futures.add(future);
            String domain = null;
            for (String kv : cookie.split(";")) {
                String[] kvCouple = kv.trim().split("=");
                // Same attribute scan as the other syncCookies: trimmed parts split on '=', a
                // case-insensitive "domain" name, and the first match wins.
                if (kvCouple.length > 1 && "domain".equalsIgnoreCase(kvCouple[0])) {
                    domain = kvCouple[1];
                    break;
                }
            }
            if (TextUtils.isEmpty(domain)) {
                future.complete(new Pair<>(false, cookie));
                continue;
            }
            String host = domain.startsWith(".") ? domain.substring(1) : domain;
            boolean https = forceHttpsProtocol != null && (forceHttpsProtocol.contains(domain) || forceHttpsProtocol.contains(host));
            String url = (https ? "https://" : "http://") + host;
            try {
                // The future completes from this callback when CookieManager reports the outcome,
                // which can be after this method has returned. A null value counts as false
                // through Boolean.TRUE.equals.
                cookieManager.setCookie(url, cookie, new android.webkit.ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {
                        future.complete(new Pair<>(Boolean.TRUE.equals(value), cookie));
                    }
                });
            } catch (Throwable e) {
                // A throw from setCookie is logged and completes the future with false, so no
                // future is left pending on that path.
                UniApi.getLogger().e("syncCookies", cookie, e);
                future.complete(new Pair<>(false, cookie));
            }
        }
        // flush() runs once, after all cookies are handed over, whether or not their callbacks
        // have fired yet.
        cookieManager.flush();
        return futures;
    }

    /**
     * Finds the external-images row whose _data column equals filePath and returns the media base
     * URI with that row's id appended; id 42 gives ".../images/media/42". No match, a null cursor
     * or any throwable gives null. The finally closes the cursor on every path.
     */
    public static Uri getImageContentUri(Context context, String filePath) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Uri)ipChange.ipc$dispatch("a.(Landroid/content/Context;Ljava/lang/String;)Landroid/net/Uri;", new Object[]{context, filePath});
        } else {
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, (String)null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    Uri baseUri = Uri.parse("content://media/external/images/media");
                    return Uri.withAppendedPath(baseUri, "" + id);
                }

                return null;
            } catch (Throwable e) {
                UniApi.getLogger().e("getImageContentUri", filePath, e);
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
        }
    }

    /**
     * Same lookup for videos, but with a fallback. When no row matches and the file exists on
     * disk, a new row with _data set to the path is inserted and the URI the resolver returns is
     * passed back; a missing file yields null. Nothing is caught here, so a query or insert
     * failure reaches the caller.
     */
    public static Uri getVideoContentUri(Context context, String videoFilePath) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Uri)ipChange.ipc$dispatch("b.(Landroid/content/Context;Ljava/lang/String;)Landroid/net/Uri;", new Object[]{context, videoFilePath});
        } else {
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{videoFilePath}, (String)null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                // There is no finally here, so the cursor is closed by hand both before returning
                // the match and on the no-match path below.
                cursor.close();
                Uri baseUri = Uri.parse("content://media/external/video/media");
                return Uri.withAppendedPath(baseUri, "" + id);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (new File(videoFilePath).exists()) {
                ContentValues values = new ContentValues();
                values.put("_data", videoFilePath);
                return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Accepts bare base64 or a data URL; with a data URL, everything up to and including "base64,"
     * is skipped and only the rest is decoded. Flag 0 is Base64.DEFAULT. Malformed base64 or a
     * null input is caught and gives null, and bytes that are not an image make BitmapFactory
     * return null.
     */
    public static Bitmap decodeBase64Bitmap(String imgUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Bitmap)ipChange.ipc$dispatch("c.(Ljava/lang/String;)Landroid/graphics/Bitmap;", new Object[]{imgUrl});
        } else {
            try {
                int index = imgUrl.indexOf("base64,");
                // The check is index > 0, not >= 0, so a marker at position 0 is not stripped and
                // the whole string is decoded.
                if (index > 0) {
                    imgUrl = imgUrl.substring(index + 7);
                }

                byte[] data = Base64.decode(imgUrl, 0);
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception e) {
                UniApi.getLogger().e("getBitmap", e.getMessage(), e);
                return null;
            }
        }
    }

    /**
     * Routes by prefix: strings starting with "local" go to the assets loader, and everything else
     * is treated as base64 data. Null or empty input returns null without logging; a load that
     * yields null is logged with the input string.
     */
    public static Bitmap getBitmap(Context context, String imgUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Bitmap)ipChange.ipc$dispatch("c.(Landroid/content/Context;Ljava/lang/String;)Landroid/graphics/Bitmap;", new Object[]{context, imgUrl});
        } else {
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(imgUrl)) {
                if (imgUrl.startsWith("local")) {
                    bitmap = getBitmapFromAssets(context, imgUrl);
                } else {
                    bitmap = decodeBase64Bitmap(imgUrl);
                }

                if (bitmap == null) {
                    UniApi.getLogger().e("getImgUrlBitmap", "找不到文件: " + imgUrl);
                }
            }

            return (Bitmap)bitmap;
        }
    }

    public static Bitmap getBitmapFromAssets(Context context, String imgUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Bitmap)ipChange.ipc$dispatch("d.(Landroid/content/Context;Ljava/lang/String;)Landroid/graphics/Bitmap;", new Object[]{context, imgUrl});
        } else {
            InputStream imageStream = null;

            try {
                if (imgUrl.startsWith("local://")) {
                    imgUrl = imgUrl.substring("local://".length(), imgUrl.length());
                }

                imageStream = context.getAssets().open(imgUrl);
                return BitmapFactory.decodeStream(imageStream);
            } catch (FileNotFoundException e) {
                return null;
            } catch (Exception e) {
                UniApi.getLogger().e("getBitmapFromAssets", imgUrl, e);
                return null;
            } finally {
                if (imageStream != null) {
                    try {
                        imageStream.close();
                    } catch (Throwable ignored) {
                        // closing failures are ignored
                    }
                }

            }
        }
    }

    public static String intentToJson(Intent intent) {
        IpChange ipChange = $ipChange;
        // Serialises the map from intentToMap with JSON.toJSONString, so each extra becomes a
        // field of one JSON object.
        return ipChange instanceof IpChange ? (String)ipChange.ipc$dispatch("a.(Landroid/content/Intent;)Ljava/lang/String;", new Object[]{intent}) : JSON.toJSONString(intentToMap(intent));
    }

    /**
     * Copies each top-level extra into a new HashMap under its own key; nested Bundles and other
     * values are stored as they are. A null intent, or one with no extras, gives an empty map
     * rather than null.
     */
    public static Map<String, Object> intentToMap(Intent intent) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Map)ipChange.ipc$dispatch("b.(Landroid/content/Intent;)Ljava/util/Map;", new Object[]{intent});
        } else {
            Map<String, Object> map = new HashMap();
            if (intent != null && intent.getExtras() != null) {
                Bundle extras = intent.getExtras();
                Set<String> keys = extras.keySet();
                Iterator it = keys.iterator();

                while(it.hasNext()) {
                    String key = (String)it.next();
                    map.put(key, extras.get(key));
                }
            }

            return map;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (Boolean)ipChange.ipc$dispatch("e.(Landroid/content/Context;Ljava/lang/String;)Z", new Object[]{context, packageName});
        } else {
            PackageInfo packageInfo = null;

            try {
                // Flag 0 asks for no extra package details. A NameNotFoundException is logged at
                // debug level and leaves packageInfo null, which counts as not installed.
                packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                UniApi.getLogger().d("isAppInstalled", e.getMessage(), e);
            }

            return packageInfo != null;
        }
    }

    public static String formatTime(long timestamp) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String)ipChange.ipc$dispatch("a.(J)Ljava/lang/String;", new Object[]{timestamp});
        } else {
            String timeFormat = "yyyy-MM-dd HH:mm:ss";
            // Zero or negative timestamps give null. A positive value is read as milliseconds and
            // formatted as yyyy-MM-dd HH:mm:ss by android DateFormat.
            return timestamp <= 0L ? null : String.valueOf(DateFormat.format(timeFormat, timestamp));
        }
    }

    /**
     * Returns "fail" when there is no active network, "wifi" for type 1, a generation label for
     * type 0 and "other" otherwise. Any throwable, such as from a missing service, is logged and
     * the method still returns "other".
     */
    @SuppressLint({"MissingPermission"})
    public static String getNetworkType2(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String)ipChange.ipc$dispatch("a.(Landroid/content/Context;)Ljava/lang/String;", new Object[]{context});
        } else {
            String netType = "other";

            try {
                ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo == null) {
                    netType = "fail";
                    return netType;
                }

                switch(networkInfo.getType()) {
                    case 0:
                        // Generation 0 maps to "2g", 1 to "3g", 2 to "4g" and 3 to "5g"; any other
                        // value would leave "other".
                        int networkGeneration = getNetworkGeneration(context);
                        if (networkGeneration == 0) {
                            netType = "2g";
                        } else if (networkGeneration == 1) {
                            netType = "3g";
                        } else if (networkGeneration == 2) {
                            netType = "4g";
                        } else if (networkGeneration == 3) {
                            netType = "5g";
                        }
                        break;
                    // Case 1 is the last case, so the absent break changes nothing.
                    case 1:
                        netType = "wifi";
                }
            } catch (Throwable e) {
                UniApi.getLogger().e("getNetworkType", e.getMessage(), e);
            }

            return (String)netType;
        }
    }

    /**
     * Buckets the raw TelephonyManager.getNetworkType() code into 0 to 3. Code 13 gives 2, code 20
     * gives 3, and the nine codes 3, 5, 6, 8, 9, 10, 12, 14 and 15 give 1. Every other code gives
     * 0, whether listed or not.
     */
    public static int getNetworkGeneration(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number)ipChange.ipc$dispatch("b.(Landroid/content/Context;)I", new Object[]{context})).intValue();
        } else {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
            switch (telephonyManager.getNetworkType()) {
                // These cases share the default branch, so listing them has the same effect as
                // leaving them to default.
                case 0:
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                default:
                    return 0;
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    return 1;
                case 13:
                    return 2;
                case 20:
                    return 3;
            }
        }
    }

    /**
     * Takes the characters at positions 3 and 4 of the string from DeviceInfo and matches "03",
     * "02" or "01" to one of three carrier labels. Any other pair, or an empty string, keeps
     * "other". For example, "abc02xyz" gives the pair "02".
     */
    public static String getCarrierName(Context context) {
        IpChange ipChange = $ipChange;
        String subStr;
        if (ipChange instanceof IpChange) {
            return (String)ipChange.ipc$dispatch("c.(Landroid/content/Context;)Ljava/lang/String;", new Object[]{context});
        } else {
            String carrierName = "other";
            String subscriberId = DeviceInfo.a(context).c();
            if (!TextUtils.isEmpty(subscriberId)) {
                subStr = subscriberId.substring(3, 5);
                if ("03".equals(subStr)) {
                    carrierName = "china_telicom";
                } else if ("02".equals(subStr)) {
                    carrierName = "china_mobile";
                } else if ("01".equals(subStr)) {
                    carrierName = "china_unicom";
                }
            }

            // subStr held the two-character pair above and is reused here to carry the chosen
            // label out.
            subStr = (String)carrierName;
            return subStr;
        }
    }

    /**
     * Top-level entries become Bundle extras, as ConvertUtils.mapToBundle puts them.
     */
    public static Bundle convertMapToBundle(Map<String, ?> params) {
        // Delegates directly, with no $ipChange check.
        return ConvertUtils.mapToBundle(params);
    }

    /**
     * Pages on the "remove_referer_query_black_list" (h5container, a JSON array of patterns) keep
     * their query in the referer.
     */
    public static boolean isRemoveRefererQueryBlackUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            JSONArray blackList = JSON.parseArray(UniApi.getConfigCenter().getString("h5container", "remove_referer_query_black_list", "[]"));
            if (blackList != null) {
                for (int i = 0; i < blackList.size(); i++) {
                    String pattern = blackList.getString(i);
                    // Empty entries are skipped. An invalid regex or non-array config throws, is
                    // logged below and makes the whole check return false, even if a later pattern
                    // would have matched.
                    if (!TextUtils.isEmpty(pattern) && Pattern.compile(pattern).matcher(url).find()) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            JsBridgeLogger.e("isRemoveRefererQueryBlackUrl", e.getMessage(), e);
        }
        return false;
    }

    /**
     * Path, size, time taken and, when the EXIF data has them, latitude and longitude of a photo.
     * exifUri, when given, is read instead of the file. Null when the file does not exist.
     */
    public static JSONObject getPhotoInfo(Context context, String path, ContentResolver contentResolver, Uri exifUri) throws Exception {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (exifUri == null && path.startsWith("content://")) {
            exifUri = Uri.parse(path);
        }
        File file = new File(path);
        // Null only when neither a file on disk nor a URI is available. With a URI, a path absent
        // on disk is still accepted.
        if (!file.exists() && exifUri == null) {
            return null;
        }
        long size = file.length();
        ExifInterface exif;
        if (exifUri != null) {
            AssetFileDescriptor fd = contentResolver.openAssetFileDescriptor(exifUri, "r");
            // The descriptor length replaces file.length(), which is 0 for a path that is not on
            // disk.
            size = fd.getLength();
            InputStream in = fd.createInputStream();
            try {
                exif = new ExifInterface(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } else {
            exif = new ExifInterface(path);
        }
        JSONObject info = new JSONObject();
        info.put("path", path);
        info.put("size", size);
        // Width and height come from EXIF tags rather than from decoding the image, so 0 means the
        // tag is absent.
        info.put("width", exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0));
        info.put("height", exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0));
        String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
        if (!TextUtils.isEmpty(dateTime)) {
            info.put("dateTime", dateTime);
        }
        float[] latLong = new float[2];
        // getLatLong fills the array only when GPS tags are present; otherwise both keys are left
        // out of the result.
        if (exif.getLatLong(latLong)) {
            info.put("latitude", latLong[0]);
            info.put("longitude", latLong[1]);
        }
        return info;
    }

    /**
     * getPhotoInfo for a photo the user picked; null when it cannot be read.
     */
    public static JSONObject getSelectedPhotoInfo(Context context, String path) {
        try {
            return getPhotoInfo(context, path, context.getContentResolver(), null);
        } catch (Exception e) {
            JsBridgeLogger.e("getSelectedPhotoInfo", e.getMessage(), e);
            return null;
        }
    }

    /**
     * Writes the bitmap as PNG to the app's cache directory under filename (a time stamp when
     * empty). Null when writing fails.
     */
    public static File saveBitmap(Context context, Bitmap bitmap, String filename) {
        if (bitmap == null) {
            return null;
        }
        if (TextUtils.isEmpty(filename)) {
            filename = String.valueOf(System.currentTimeMillis());
        }
        // The name always ends in ".png": "shot" becomes "shot.png", and an empty name becomes the
        // current millis plus ".png". A file of the same name is overwritten.
        if (!filename.endsWith(".png")) {
            filename = filename + ".png";
        }
        // Files go into a "screenshot" subfolder of the cache directory. The mkdirs result is
        // ignored, so a failure there shows up when the stream below fails to open.
        File dir = new File(context.getCacheDir(), "screenshot");
        dir.mkdirs();
        File file = new File(dir, filename);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so quality 100 has no effect. A false result from compress returns
            // null, and the finally still closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            out.flush();
            return file;
        } catch (Exception e) {
            JsBridgeLogger.e("saveBitmap", e.getMessage(), e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Uploads the file through FileUploadHelper; the future completes with the CDN URL, or null
     * when the upload failed.
     */
    public static CompletableFuture<String> uploadPhotoByCdn(Context context, String path) {
        final CompletableFuture<String> future = new CompletableFuture<>();
        // The path is wrapped in a one-element list and only the first result's cdnURL is used; a
        // null or empty result list completes the future with null. The future is never completed
        // exceptionally here, and it completes only if the helper calls back.
        new FileUploadHelper().uploadFileByArup(Collections.singletonList(path), new FileUploadHelper.UploadCallBack() {
            @Override
            public void uploadResult(List<FileUploadHelper.UploadResult> uploadResult) {
                String cdnUrl = null;
                if (uploadResult != null && !uploadResult.isEmpty()) {
                    cdnUrl = uploadResult.get(0).cdnURL;
                }
                future.complete(cdnUrl);
            }
        });
        return future;
    }

    static {
        // Runs once, when the class is first initialised.
        ReportUtil.a(-31336495);
    }
}
