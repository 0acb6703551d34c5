/*
 * Serves the JavaScript "download_image" call. It may first rewrite the image URL for size and
 * quality, then hands the URL to a PhenixCreator with a SuccPhenixEvent listener. From the loaded
 * drawable's data the listener rebuilds the on-disk cache path by hand, so the page receives a
 * local file path. The nested AVFSCache and FileInfo classes build that path from four parts: a
 * root folder per business type, a versioned subfolder, a hash bucket, and a file name made of a
 * resource id, an optional Base64 catalog and an extension. If the file is missing, checkFile
 * hands off to CheckImageFileTask to poll for it.
 */
package mivevan.android.jsbridge.plugin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.alivfssdk.cache.AVFSEnvHelper;
import com.taobao.alivfssdk.fresco.cache.common.CacheKey;
import com.taobao.alivfssdk.fresco.cache.common.MultiCacheKey;
import com.taobao.alivfssdk.fresco.cache.common.NoEncryptionKey;
import com.taobao.alivfssdk.fresco.cache.common.PairCacheKey;
import com.taobao.alivfssdk.fresco.common.util.SecureHashUtil;
import com.taobao.alivfssdk.utils.AVFSCacheLog;
import com.taobao.alivfssdk.utils.IoUtils;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.tao.util.TaobaoImageUrlStrategy;

import mivevan.android.context.StaticContext;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@JsApiMetaData(method = "download_image", securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class DownloadImagePlugin extends JsApiPlugin {

    @Override
    protected boolean execute(String action, JSONObject params, final JsCallBackContext callback) {
        final JSONObject result = new JSONObject();
        String url = params.getString("url");
        // fastjson's getIntValue reads an absent width, height or quality as 0.
        int width = params.getIntValue("width");
        int height = params.getIntValue("height");
        int quality = params.getIntValue("quality");
        Boolean resizeBool = params.getBoolean("resize");

        boolean resize;
        // resize defaults to true when the key is absent, since getBoolean then returns null. Only
        // an explicit false skips the URL rewrite.
        resize = resizeBool == null || resizeBool;

        // Even the missing-URL error is posted rather than sent inline, so it arrives on the main
        // thread like every other outcome.
        if (url == null) {
            result.put("errorMsg", "Missing url!");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.error(result.toJSONString());
                }
            });
            return true;
        }

        // The rewrite is skipped for any URL that contains ".gif" or ".apng" anywhere, not only at
        // the end.
        if (resize && !url.contains(".gif") && !url.contains(".apng")) {// gif图片不做裁减
            ImageStrategyConfig.Builder builder = new ImageStrategyConfig.Builder("", 0);
            TaobaoImageUrlStrategy.ImageQuality Q = TaobaoImageUrlStrategy.ImageQuality.q90;
            // Quality drops to the nearest level at or below it: 80 gives q75 and 55 gives q50.
            // Anything from 90 up keeps q90, and so does anything under 30, including a missing
            // quality read as 0.
            if (quality < 90) {
                if (quality >= 75) {
                    Q = TaobaoImageUrlStrategy.ImageQuality.q75;
                } else if (quality >= 60) {
                    Q = TaobaoImageUrlStrategy.ImageQuality.q60;
                } else if (quality >= 50) {
                    Q = TaobaoImageUrlStrategy.ImageQuality.q50;
                } else if (quality >= 30) {
                    Q = TaobaoImageUrlStrategy.ImageQuality.q30;
                }
            }

            builder.b(Q);
            ImageStrategyConfig config = builder.a();

            // The built config, together with width and height, goes to ImageStrategyDecider.a,
            // and its result replaces url.
            url = ImageStrategyDecider.a(url, width, height, config);
            // replaceAll takes a regular expression, so the dot is escaped. Each literal "_.heic"
            // is removed from the rewritten URL.
            url = url.replaceAll("_\\.heic", "");
        }

        // The page gets back the URL that was actually requested, after any rewrite.
        result.put("url", url);

        // Captured for the listener, because inside it the name url is shadowed by a local
        // variable.
        final String finalRequestUrl = url;
        PhenixCreator creator = Phenix.v().A(url);
        creator.v(false);
        creator.H(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {

                // Only a PassableBitmapDrawable supplies the values used to rebuild the cache key.
                // Any other drawable falls through to the error block at the end.
                if (event.d() instanceof com.taobao.phenix.cache.memory.PassableBitmapDrawable) {
                    com.taobao.phenix.cache.memory.PassableBitmapDrawable bitmapDrawable =
                        (com.taobao.phenix.cache.memory.PassableBitmapDrawable) event.d();
                    String url = bitmapDrawable.f();
                    int targetSize = bitmapDrawable.e();
                    int businessType = bitmapDrawable.g();
                    try {
                        // The key pairs the drawable's f value with its e value as text, and
                        // toResourceIds turns the key into the file's resource id. The g value
                        // selects which AVFSCache folder is searched.
                        PairCacheKey cacheKey = new PairCacheKey(url, String.valueOf(targetSize));
                        List<String> keyList = toResourceIds(cacheKey);
                        if (keyList != null && !keyList.isEmpty()) {
                            String key = keyList.get(0);
                            // AVFSCache.get can throw a RuntimeException when the root path cannot
                            // be built. The catch below turns that into the error callback.
                            File file = AVFSCache.get(businessType).getContentFileFor(key, cacheKey);
                            // A file already on disk is reported at once. Otherwise polling starts
                            // at count 0 with the same result and callback.
                            if (file.exists()) {
                                result.put("path", file.getAbsolutePath());

                                // 成功回调
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.success(result.toJSONString());
                                    }
                                });
                                UniApi.getLogger().d("DownloadImagePlugin.execute", "find image file directly. ("
                                    + finalRequestUrl+")");
                            } else {
                                DownloadImagePlugin.this.checkFile(file, result, callback, 0, finalRequestUrl);
                            }
                            // Returning here skips the error block below, since both branches
                            // above have already arranged a callback.
                            return true;
                        }
                    } catch (Exception e) {
                        UniApi.getLogger().e("DownloadImagePlugin", e.getMessage(), e);
                    }

                }

                // 失败回调
                result.put("errorMsg", "Load Image Failed!");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.error(result.toJSONString());
                    }
                });
                UniApi.getLogger().d("DownloadImagePlugin.execute", "find image file failed. ("
                    + finalRequestUrl +")");
                return true;
            }
        });
        creator.k();

        return true;
    }

    /**
     * Produces a one-element list. A NoEncryptionKey yields its string with every character other
     * than letters, digits, '.' and '-' replaced by '_', so "a/b c.png" becomes "a_b_c.png". Any
     * other key yields SecureHashUtil.a applied to its UTF-8 bytes. A MultiCacheKey throws instead
     * of returning.
     */
    private static List<String> toResourceIds(CacheKey cacheKey) {
        try {
            List<String> keyList = new ArrayList<>();
            if (cacheKey instanceof MultiCacheKey) {
                // multi keys are not supported here
                throw new NullPointerException();
            }
            if (cacheKey instanceof NoEncryptionKey) {
                String key = cacheKey.toString();
                Pattern pattern= Pattern.compile("[^a-zA-Z0-9\\.\\-]");
                Matcher matcher = pattern.matcher(key);
                key = matcher.replaceAll("_");
                keyList.add(key);
            } else {
                keyList.add(SecureHashUtil.a(cacheKey.toString().getBytes("UTF-8")));
            }
            return keyList;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Schedules the first check 10 ms from now with the given count; CheckImageFileTask schedules
     * each later check itself.
     */
    private void checkFile(final File file, final JSONObject result,
                           final JsCallBackContext callback, final int count, final String url) {
        new Handler(Looper.getMainLooper()).postDelayed(
            new CheckImageFileTask(this, file, result, callback, count, url), 10);
    }

    /**
     * Locates the cache folder for one business type. Each instance holds versionDir, the folder
     * under which the bucket folders and content files are looked up.
     */
    private static class AVFSCache {

        /**
         * A business type that matches an entry in sizes takes the name at the same index in
         * names, so 51 gives "top3". A type that matches nothing falls back to "top1".
         */
        private static final int[] sizes = new int[] {
            17, 34, 51, 68, 85
        };

        private static final String[] names = new String[] {
            "top1", "top2", "top3", "top4", "top5"
        };

        private final File versionDir;
        private String cacheDirName;
        /**
         * map cache
         */
        private static final ConcurrentHashMap<Integer, AVFSCache> instances = new ConcurrentHashMap<Integer, AVFSCache>();

        /**
         * Builds an instance the first time a type is requested and returns the stored one after
         * that.
         */
        static AVFSCache get(int sizePickerIndex) {
            if (!instances.containsKey(sizePickerIndex)) {
                instances.put(sizePickerIndex, new AVFSCache(sizePickerIndex));
            }
            return instances.get(sizePickerIndex);
        }

        /**
         * Version 1 gives "v2.ols100.1". The null Locale makes String.format apply no
         * localization.
         */
        static String getVersionSubdirectoryName(int version) {
            return String.format((java.util.Locale) null, "%s.ols%d.%d", "v2", 100, version);
        }

        /**
         * For business type 51 the folder becomes root/phximgs_top3/files/v2.ols100.1. A failure
         * to get the root is rethrown as a RuntimeException.
         */
        private AVFSCache(int sizePickerIndex) {
            String name = names[0];
            for (int i = 0; i < sizes.length; i++) {
                if (sizes[i] == sizePickerIndex) {
                    name = names[i];
                }
            }
            cacheDirName = "phximgs_" + name;
            try {
                versionDir = new File(new File(new File(getRootDir(), cacheDirName), "files"),
                    getVersionSubdirectoryName(1));
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }

        /**
         * Picks one of 100 bucket folders from the resource id's hashCode modulo 100. abs is
         * applied after the modulo because hashCode can be negative, so -257 gives -57 and then
         * "57". FileInfo.toPath with the CONTENT type builds the file name inside that bucket.
         */
        File getContentFileFor(String resourceId, CacheKey key) {
            FileInfo info = new FileInfo(FileInfo.FileType.CONTENT, resourceId, key, null);
            // key hashCode
            String subdirectory = String.valueOf(Math.abs(info.resourceId.hashCode() % 100));
            return new File(info.toPath(versionDir + File.separator + subdirectory));
        }

        /**
         * Tries getRootDir(true) first. If that throws an IOException, it is logged and
         * getRootDir(false) is tried, and any IOException from the second call reaches the caller.
         */
        public File getRootDir() throws IOException {
            try {
                return getRootDir(true);
            } catch (IOException ex) {
                AVFSCacheLog.c("AVFSCacheManager", ex);
                return getRootDir(false);
            }
        }

        /**
         * In the true branch, any exception from AVFSEnvHelper.a becomes an IOException, and so
         * does a null result, which lets the caller's fallback run. The false branch returns what
         * AVFSEnvHelper.c gives after passing it to IoUtils.a.
         */
        public File getRootDir(boolean internal) throws IOException {
            File root;
            if (internal) {
                try {
                    root = AVFSEnvHelper.a(StaticContext.getContext());
                } catch (Exception ex) {
                    throw new IOException(ex);
                }
                if (root == null) {
                    throw new IOException("Couldn't create directory AVFSCache");
                }
            } else {
                root = AVFSEnvHelper.c(StaticContext.getContext());
                IoUtils.a(root);
            }
            return root;
        }
    }

    /**
     * Describes one cache file by its type, resource id and optional catalog. toPath builds a file
     * name from these, and fromFile parses one back.
     */
    private static class FileInfo {
        public final FileType type;
        public final String resourceId;
        public final String catalog;

        FileInfo(FileType type, String resourceId, CacheKey key, Object tag) {
            this.type = type;
            this.resourceId = resourceId;
            // The catalog is the key's b string in URL-safe Base64 without padding or line breaks,
            // which avoids '/' and '+' in the file name. An empty or null b, or a key that is not
            // a PairCacheKey, leaves the catalog null.
            if (key instanceof PairCacheKey && !TextUtils.isEmpty(((PairCacheKey) key).b)) {
                try {
                    this.catalog = Base64.encodeToString(((PairCacheKey) key).b.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else {
                this.catalog = null;
            }
        }

        private FileInfo(FileType type, String resourceId, String catalog) {
            this.type = type;
            this.resourceId = resourceId;
            this.catalog = catalog;
        }

        /**
         * Returns null when the name has no dot or its only dot comes first, and for any extension
         * other than .cnt and .tmp. A temp name loses one more dotted part: "abc!Mw.123.tmp" first
         * loses ".tmp", then ".123", leaving resource id "abc" and catalog "Mw".
         */
        public static FileInfo fromFile(File file) {
            String fullName = file.getName();
            int extensionPosition = fullName.lastIndexOf('.');
            if (extensionPosition <= 0) {
                return null;
            }
            FileType type = FileType.fromExtension(fullName.substring(extensionPosition));
            if (type == null) {
                return null;
            }
            String fileName = fullName.substring(0, extensionPosition);
            if (type.equals(FileInfo.FileType.TEMP)) {
                extensionPosition = fileName.lastIndexOf('.');
                if (extensionPosition <= 0) {
                    return null;
                }
                fileName = fileName.substring(0, extensionPosition);
            }
            String catalog;
            // A '!' at position 0 does not count as a separator, so the whole name stays the
            // resource id.
            int separatorPosition = fileName.lastIndexOf('!');
            if (separatorPosition > 0) {
                catalog = fileName.substring(separatorPosition + 1);
                fileName = fileName.substring(0, separatorPosition);
            } else {
                catalog = null;
            }
            return new FileInfo(type, fileName, catalog);
        }

        /**
         * With a catalog, the prefix ends in '.', so File.createTempFile produces names such as
         * "id!cat.<digits>.tmp", which fromFile strips back. Without a catalog, a resource id
         * shorter than three characters makes createTempFile throw IllegalArgumentException.
         */
        public File createTempFile(File directory) throws IOException {
            String prefix = this.resourceId;
            if (!TextUtils.isEmpty(this.catalog)) {
                prefix = prefix + '!' + this.catalog + '.';
            }
            return File.createTempFile(prefix, ".tmp", directory);
        }

        /**
         * For base "/d/57", id "abc" and catalog "Mw" the result is "/d/57/abc!Mw.cnt"; without a
         * catalog it is "/d/57/abc.cnt".
         */
        public String toPath(String basePath) {
            String path = basePath + File.separator + resourceId;
            if (!TextUtils.isEmpty(this.catalog)) {
                path += '!' + this.catalog;
            }
            path += type.extension;

            return path;
        }

        @Override
        public String toString() {
            return type + "(" + resourceId + ")";
        }

        private static enum FileType {
            CONTENT(".cnt"), TEMP(".tmp");

            public final String extension;

            private FileType(String extension) {
                this.extension = extension;
            }

            /**
             * Expects the leading dot to be included, and returns null for anything but the two
             * known extensions.
             */
            public static FileType fromExtension(String extension) {
                if (".cnt".equals(extension)) {
                    return FileType.CONTENT;
                }
                if (".tmp".equals(extension)) {
                    return FileType.TEMP;
                }
                return null;
            }
        }
    }
}
