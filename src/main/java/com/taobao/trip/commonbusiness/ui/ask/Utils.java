/*
 * Static helpers that read remote config, decode images at a reduced size, and wrap small parsing
 * and device queries. getSampleGuidePreloadPics combines a remote JSON guide config with per-item
 * display records from a local key-value store and picks at most one animation URL per business
 * type; preloadResource then downloads those URLs ahead of use. The file decoder reads only the
 * image bounds, passes them to calculateSampleSize and decodes again with that sample size; the
 * content-URI decoder does the same on a reopened stream. parseInt and parseLong return MIN_VALUE
 * sentinels instead of throwing, and the feature check relies on isNewVersion.
 */
package com.taobao.trip.commonbusiness.ui.ask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.widget.ZenvelixLottieView;
import com.zenvelix.commonui.widget.fliggylottie.ZenvelixLottieProvider;
import com.zenvelix.commonui.widget.fliggylottie.RequestCreator;
import com.taobao.phenix.intf.Phenix;
import com.taobao.trip.commonbusiness.ui.ask.photo.control.DateGrouper;
import com.taobao.trip.commonservice.evolved.db.DBManager;

import mivevan.android.appcompat.utils.VersionUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.logger.Logger;
import mivevan.android.network_monitor.FNetBandWidthMonitor;
import mivevan.android.network_monitor.FNetworkSpeed;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.bridge.ErrorLogger;
import app.bridge.FilePathValidator;
import app.bridge.PrefixedBuilderFactory;

public class Utils {
    private static final String TAG = "AiAskUtils";

    /**
     * Config group used by every remote-config read in this class.
     */
    private static final String ORANGE_GROUP_NAME = "zenvelix_ai_ask";

    /**
     * Field inside each per-feature config object that holds the minimum client version.
     */
    private static final String KEY_NATIVE_VERSION = "nativeVer";

    /**
     * The config value is a JSON array of objects with a biz string and a pics array; each pic has
     * materialId, showCount and a lottie or gif URL. Local records under the same key hold
     * <biz>_needShow, <biz>_lastShowTime and <biz>_<materialId> play counts. A business type is
     * skipped when needShow is "false" or it was last shown today; otherwise the first pic still
     * under its showCount adds its URL. Any exception returns the URLs gathered so far.
     */
    public static List<String> getSampleGuidePreloadPics() {
        List<String> urls = new ArrayList<>();
        try {
            String dataResult = UniApi.getConfigService().getString(ORANGE_GROUP_NAME, "takePhotoTypeGuide", "");

            if (!TextUtils.isEmpty(dataResult)) {
                JSONArray jsonArray = JSON.parseArray(dataResult);
                if (jsonArray == null) {
                    return urls;
                }
                String key = "takePhotoTypeGuide";
                // Starts empty, so when no local record exists the lookups below return null and
                // no business type is filtered out.
                JSONObject localShowData = new JSONObject();
                String localShowDataStr = DBManager.getInstance().getValueFromKey(key);
                if (!TextUtils.isEmpty(localShowDataStr)) {
                    localShowData = JSON.parseObject(localShowDataStr);
                }
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    if (obj == null) {
                        continue;
                    }
                    String bizType = obj.getString("biz");
                    //检测本地存储中是否设置了不再显示
                    String needShow = localShowData.getString(bizType + "_needShow");
                    if ("false".equals(needShow)) {
                        continue;
                    }
                    //检测本地存储的总上次展示时间如果是当天则不再显示
                    String showTime = localShowData.getString(bizType + "_lastShowTime");
                    if (!TextUtils.isEmpty(showTime) && DateGrouper.isToday(parseLong(showTime))) {
                        continue;
                    }
                    //检测具体展示的类型
                    JSONArray picsArray = obj.getJSONArray("pics");
                    if (picsArray == null) {
                        continue;
                    }
                    //检测每张图片的展示次数是否已达上限
                    for (int j = 0, picSize = picsArray.size(); j < picSize; j++) {
                        JSONObject pic = picsArray.getJSONObject(j);
                        String materialId = pic.getString("materialId");
                        // parseInt returns Integer.MIN_VALUE for a missing or bad value, so both
                        // counts are clamped to 0; a pic without showCount has a limit of 0 and is
                        // always skipped.
                        int oneWeekShowCount = parseInt(pic.getString("showCount"));
                        oneWeekShowCount = oneWeekShowCount < 0 ? 0 : oneWeekShowCount;
                        int playCount = parseInt(localShowData.getString(bizType + "_" + materialId));
                        playCount = playCount < 0 ? 0 : playCount;
                        //如果当前的已经展示够了，选择图片展示的下一个
                        if (playCount >= oneWeekShowCount) {
                            continue;
                        }
                        String targetUrl = "";
                        // A Lottie URL wins over a GIF URL when both are present.
                        String lottieUrl = pic.getString("lottie");
                        if (!TextUtils.isEmpty(lottieUrl)) {
                            targetUrl = lottieUrl;
                        } else {
                            String gifUrl = pic.getString("gif");
                            if (!TextUtils.isEmpty(gifUrl)) {
                                targetUrl = gifUrl;
                            }
                        }
                        // The loop stops after the first pic under its limit, even if that pic has
                        // no usable URL, so each business type adds at most one entry.
                        if (!TextUtils.isEmpty(targetUrl)) {
                            urls.add(targetUrl);
                        }
                        //同时只添加一个展示
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // 配置解析失败时返回已收集的结果
        }
        return urls;
    }

    /**
     * Decodes a content URI string in two passes, bounds first and then the real decode with a
     * power-of-two sample size; no EXIF rotation is applied here. Returns null on null input or on
     * any exception.
     */
    public static Bitmap decodeSampledBitmapFromContentUri(Context context, String imagePath, int reqWidth, int reqHeight) {
        if (context == null || imagePath == null) {
            UniApi.getLogger().e(TAG, "Context or image path is null");
            return null;
        }
        
        Bitmap bitmap = null;
        InputStream is = null;
        
        try {
            Uri uri = Uri.parse(imagePath);
            is = context.getContentResolver().openInputStream(uri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);

            // The bounds pass consumes the stream, so it is closed and the URI is opened again for
            // the full decode.
            is.close();
            is = context.getContentResolver().openInputStream(uri);

            options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(is, null, options);
            
            return bitmap;
        } catch (Exception e) {
            UniApi.getLogger().e(TAG, "Error when decoding bitmap from content uri", e);
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                UniApi.getLogger().e(TAG, "Error closing input stream", e);
            }
        }
    }

    /**
     * Returns null for a null path, a path that FilePathValidator rejects, or a decode that runs
     * out of memory; an unreadable EXIF block only means no rotation.
     */
    public static Bitmap decodeSampledBitmapFromFile(String imagePath, int reqWidth, int reqHeight) {
        if (imagePath == null || !FilePathValidator.isValid(imagePath)) {
            UniApi.getLogger().e(TAG, "Image file not found: " + imagePath);
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        
        int rotationDegree = 0;

        try {
            ExifInterface exif = new ExifInterface(imagePath);
            // Only the three pure rotations are handled; mirrored orientations fall to the default
            // and are decoded without rotation.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationDegree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationDegree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationDegree = 270;
                    break;
                default:
                    rotationDegree = 0;
            }
        } catch (IOException e) {
            UniApi.getLogger().e(TAG, "Failed to get image degree", e);
        }
        
        options.inJustDecodeBounds = false;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            
            if (rotationDegree != 0) {
                // rotateBitmap may recycle the decoded bitmap and return a new one, so only the
                // returned reference is used after this.
                bitmap = rotateBitmap(bitmap, rotationDegree);
            }
            
            return bitmap;
        } catch (OutOfMemoryError e) {
            UniApi.getLogger().e(TAG, "OutOfMemoryError when decoding bitmap", e);
            return null;
        }
    }

    /**
     * Rotates around the centre with filtering. The source is recycled only when createBitmap
     * returned a different object, and on OutOfMemoryError the unrotated source is returned
     * instead.
     */
    private static Bitmap rotateBitmap(Bitmap source, int degree) {
        if (degree == 0 || source == null) {
            return source;
        }

        Matrix matrix = new Matrix();
        matrix.setRotate(degree, source.getWidth() / 2, source.getHeight() / 2);
        try {
            Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            if (rotatedBitmap != source) {
                source.recycle();
            }
            return rotatedBitmap;
        } catch (OutOfMemoryError e) {
            UniApi.getLogger().e(TAG, "OutOfMemoryError when rotating bitmap", e);
            return source;
        }
    }

    /**
     * Doubles the sample size while both half dimensions, divided by it, still reach the request,
     * so the decoded image stays at least as large as requested. Example: 4000x3000 with a
     * 1000x1000 request gives halves 2000x1500; size 1 passes, size 2 fails on 750 < 1000, so the
     * result is 2 and the decode is 2000x1500. An image already within the request keeps 1.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Takes the longer edge and the integer quotient of that edge by reqWidth: edge 3000 with
     * reqWidth 1000 gives 3, which getPowerOfTwoForSampleRatio turns into 2. An edge no larger
     * than reqWidth keeps the ratio at 1.
     */
    public static int calculateInSampleSizeByRatio(BitmapFactory.Options options, int reqWidth) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int edge = Math.max(height, width);
        double ratio = 1;
        if (edge > reqWidth) {
            ratio = edge / reqWidth;
        }
        return getPowerOfTwoForSampleRatio(ratio);
    }

    /**
     * Rounds the ratio down to a whole number and then down to a power of two: 5.7 becomes 5 and
     * then 4. Ratios below 1 floor to 0, which maps to 1.
     */
    public static int getPowerOfTwoForSampleRatio(double ratio) {
        int k = Integer.highestOneBit((int) Math.floor(ratio));
        if (k <= 0)
            return 1;
        else
            return k;
    }

    /**
     * Only the height is scaled; the width is kept and the height becomes width * newHeight /
     * newWidth, cut to an int, which matches the aspect ratio of the requested size. Example:
     * 1000x800 with 300x200 gives a height of 666 and a scale of 666/800, so the result is
     * 1000x666. Any throwable yields null.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }
        try {
            int height = origin.getHeight();
            int width = origin.getWidth();
            float scaleHeight = (int) (width * ((1.0f * newHeight) / newWidth)) * 1f / height;
            Matrix matrix = new Matrix();
            matrix.postScale(1f, scaleHeight);// 使用后乘
            Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
            return newBM;
        } catch (Throwable e) {
            UniApi.getLogger().e(TAG, "scaleBitmap failed!");
            return null;
        }
    }

    public static boolean checkImageExists(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                return true;
            }
            if (path.startsWith("content://")) {
                Uri uri = Uri.parse(path);
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    inputStream.close();
                    return true;
                }
                return false;
            }

            if (path.startsWith("file://")) {
                path = path.substring(7);
            }

            File file = new File(path);
            return file.exists() && file.isFile();
            
        } catch (Exception e) {
            Logger logger = UniApi.getLogger();
            ErrorLogger.log(e, PrefixedBuilderFactory.create("checkImageExists error: "), logger, "");
            return false;
        }
    }

    /**
     * Free bytes available to the app on the data partition, as reported by StatFs.
     */
    public static long getAvailableInternalStorageSize() {
        final StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }

    /**
     * Integer.MIN_VALUE marks an empty or unparsable string, so callers must test or clamp it
     * before using it as a count.
     */
    public static int parseInt(String str) {
        try {
            return TextUtils.isEmpty(str) ? Integer.MIN_VALUE : Integer.parseInt(str);
        } catch (NumberFormatException e) {
            UniApi.getLogger().e(TAG, PrefixedBuilderFactory.create("parseInt error: ").append(e.getMessage()).toString());
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Same contract as parseInt, with Long.MIN_VALUE as the sentinel.
     */
    public static long parseLong(String str) {
        try {
            return TextUtils.isEmpty(str) ? Long.MIN_VALUE : Long.parseLong(str);
        } catch (NumberFormatException e) {
            UniApi.getLogger().e(TAG, PrefixedBuilderFactory.create("parseLong error: ").append(e.getMessage()).toString());
            return Long.MIN_VALUE;
        }
    }

    /**
     * Returns -1 when the location manager has no location or the lookup throws;
     * getCurrentLongitude follows the same rule.
     */
    public static double getCurrentLatitude() {
        try {
            LocationVO locationVO = LocationManager.getInstance().getLocation();
            if (locationVO != null) {
                return locationVO.getLatitude();
            }
        } catch (Exception e) {
            Log.e(TAG, PrefixedBuilderFactory.create("获取纬度失败: ").append(e.getMessage()).toString(), e);
        }
        return -1;
    }

    public static double getCurrentLongitude() {
        try {
            LocationVO locationVO = LocationManager.getInstance().getLocation();
            if (locationVO != null) {
                return locationVO.getLongitude();
            }
        } catch (Exception e) {
            Log.e(TAG, PrefixedBuilderFactory.create("获取经度失败: ").append(e.getMessage()).toString(), e);
        }
        return -1;
    }

    /**
     * Empty string when the bandwidth monitor has no speed sample.
     */
    public static String getNetworkSpeedDesc() {
        FNetworkSpeed speed = FNetBandWidthMonitor.getInstance().getNetworkSpeed();
        if (speed != null) {
            return speed.getDesc();
        }
        return "";
    }

    /**
     * 判断当前客户端版本是否支持指定功能
     */
    public static boolean isFunctionSupported(String paramKey) {
        try {
            String funListConfig = UniApi.getConfigService().getString(ORANGE_GROUP_NAME, "takePhotoFunList", null);

            if (TextUtils.isEmpty(funListConfig)) {
                return false;
            }

            // The config is a JSON object keyed by feature; each value is turned back into text
            // and parsed again, so it may be stored either as a nested object or as a JSON string.
            Map map = JSON.parseObject(funListConfig);

            if (map == null || map.get(paramKey) == null) {
                return false;
            }

            String funDetailConfig = map.get(paramKey).toString();
            if (TextUtils.isEmpty(funDetailConfig)) {
                return false;
            }

            JSONObject jsonObject = JSON.parseObject(funDetailConfig);

            if (jsonObject == null) {
                return false;
            }

            String targetVersion = jsonObject.getString(KEY_NATIVE_VERSION);
            // A feature is supported when the installed version name is at or above nativeVer, as
            // judged by isNewVersion; a missing version on either side means unsupported.
            String currentVersion = VersionUtils.getVersionName(StaticContext.getApplication());

            if (TextUtils.isEmpty(targetVersion) || TextUtils.isEmpty(currentVersion)) {
                return false;
            }

            return isNewVersion(currentVersion, targetVersion);
        } catch (Exception e) {
            Logger logger = UniApi.getLogger();
            ErrorLogger.log(e, PrefixedBuilderFactory.create("isFunctionSupported error: "), logger, TAG);
            return false;
        }
    }

    /**
     * Config value with a default of 70; if reading the config throws, 90 is returned instead.
     */
    public static int getCompressQuality() {
        try {
            return UniApi.getConfigService().getInt(ORANGE_GROUP_NAME, "compressQuality", 70);
        } catch (Exception e) {
            Logger logger = UniApi.getLogger();
            ErrorLogger.log(e, PrefixedBuilderFactory.create("isFunctionSupported error: "), logger, TAG);
            return 90;
        }
    }

    /**
     * Looks up typeKey in the uploadFileInfo JSON object; returns null when the config is absent,
     * empty, lacks the key or fails to parse.
     */
    public static String getUploaderFileInfo(String typeKey) {
        try {
            String uploadKeyStr = UniApi.getConfigService().getString(ORANGE_GROUP_NAME, "uploadFileInfo", null);

            if (TextUtils.isEmpty(uploadKeyStr)) {
                return null;
            }

            JSONObject uploadKeyObj = JSON.parseObject(uploadKeyStr);

            if (uploadKeyObj == null || uploadKeyObj.isEmpty()) {
                return null;
            }

            return uploadKeyObj.getString(typeKey);

        } catch (Exception e) {
            Logger logger = UniApi.getLogger();
            ErrorLogger.log(e, PrefixedBuilderFactory.create("getUploaderErrorMsg error: "), logger, TAG);
            return null;
        }
    }

    /**
     * True when currentVersion equals or is newer than targetVersion, comparing dot-separated
     * numbers from the left. Current 10.2.1 against target 10.2 returns true through the length
     * check, while current 10.1.5 against target 10.2.0 returns false at the second part.
     */
    public static boolean isNewVersion(String currentVersion, String targetVersion) {
        String[] parts1 = targetVersion.split("\\.");
        String[] parts2 = currentVersion.split("\\.");
        
        int minLength = Math.min(parts1.length, parts2.length);
        
        // Identical strings return true before any parsing.
        if (TextUtils.equals(currentVersion, targetVersion)) {
            return true;
        }
        
        for (int i = 0; i < minLength; i++) {
            try {
                int v1 = Integer.parseInt(parts1[i].trim());
                int v2 = Integer.parseInt(parts2[i].trim());
                
                if (v1 != v2) {
                    return v1 < v2;
                }
                
                // With every shared part equal, only a current version with more parts counts as
                // newer, so 10.02 against 10.2 has equal length and yields false.
                if (i == minLength - 1) {
                    return parts2.length > parts1.length;
                }
            } catch (Exception e) {
                Logger logger = UniApi.getLogger();
                ErrorLogger.log(e, PrefixedBuilderFactory.create("isNewVersion error: "), logger, TAG);
            }
        }
        
        return false;
    }

    /**
     * Preloading runs only when closeDownloadGuideImages is explicitly false, because its default
     * is true. GIF URLs are passed to Phenix, .json URLs are loaded as Lottie files, and URLs with
     * any other ending are ignored.
     */
    public static void preloadResource(Context ctx) {
        boolean disableDownload = UniApi.getConfigService().getBoolean(ORANGE_GROUP_NAME, "closeDownloadGuideImages", true);
        if (disableDownload) {
            return;
        }
        List<String> gifs = getSampleGuidePreloadPics();
        for (String url : gifs) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (url.endsWith(".gif")) {
                Phenix.v().A(url).k();
                continue;
            }
            if (url.endsWith(".json")) {
                // The Lottie view is built inside a task posted to the context's main looper, so
                // it is constructed on the main thread.
                Handler h = new Handler(ctx.getMainLooper());
                h.post(new Runnable() {
                    public void run() {
                        ZenvelixLottieView lottieView = new ZenvelixLottieView(ctx);
                        // Loads with playback off and caching on into a view that is never
                        // attached; the empty callbacks mean success and failure are both ignored.
                        ZenvelixLottieProvider.get().load(url)
                                .needPlay(false)
                                .needCache(true)
                                .into(lottieView, new RequestCreator.ZenvelixRequestCallback() {
                            @Override
                            public void onSuccess() {
                                
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                    }
                });
            }
        }
    }
}
