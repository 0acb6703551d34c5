/*
 * Filters, saves, uploads and measures images, and ends camera or picker flows for a plugin.
 * Loading fetches a bitmap, keeps a copy in a one-entry cache keyed by path, applies a colour
 * filter picked by a type code on the shared executor, writes the result as a JPEG under the
 * external cache and hands the file path to the callback. Uploading reports the remote URL and
 * empties the same cache. Callers set imagePath and imageName before launching an activity, so
 * that onActivityResult can reply with the image's size data and optionally add it to the gallery.
 */
package com.taobao.trip.flutter.plugin.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.flutter.plugin.embed.EbkAppPlugin;
import com.taobao.trip.flutter.plugin.utils.foam.upload.ZenvelixPhotoUploader;
import com.taobao.trip.flutter.plugin.utils.foam.upload.PhotoTask;
import com.taobao.trip.flutter.plugin.utils.foam.upload.UploadTaskListener;

import mivevan.android.context.StaticContext;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

public class ImageProcessUtil {

    private static final String logTag = ImageProcessUtil.class.getSimpleName();

    /**
     * Holds at most one entry, because the load success path clears the map before putting and a
     * successful upload clears it too.
     */
    private Map<String, Bitmap> bitmapCache = new HashMap<>(1);

    /**
     * Set by the caller before starting an activity. saveToGallery reads it and clears it,
     * together with imageName, once its background work finishes.
     */
    public String imagePath;
    public String imageName;

    /**
     * Built eagerly, so getInstance always returns this one object and every caller shares its
     * cache and fields.
     */
    private static final ImageProcessUtil instance = new ImageProcessUtil();

    public static String getLogTag() {
        return logTag;
    }

    private ImageProcessUtil() {

    }

    public static ImageProcessUtil getInstance() {
        return instance;
    }

    /**
     * An empty path returns without calling the callback. A cached path skips fetching and filters
     * the stored copy. Otherwise Phenix fetches the image from a task on the global executor.
     */
    public void loadImage(final String path, final String type, final ImageResultCallBack callBack) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (bitmapCache.containsKey(path)) {
            loadImageSuccCallback(bitmapCache.get(path), type, callBack);
        } else {
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Phenix.instance().load(path).succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            // With no event or drawable, the callback is never invoked.
                            if (succPhenixEvent == null || succPhenixEvent.getDrawable() == null) {
                                return true;
                            }
                            bitmapCache.clear();
                            // The cache stores a mutable ARGB_4444 copy, while this load's filter
                            // step gets the fetched bitmap itself.
                            bitmapCache.put(path, succPhenixEvent.getDrawable().getBitmap().copy(Bitmap.Config.ARGB_4444, true));
                            loadImageSuccCallback(succPhenixEvent.getDrawable().getBitmap(), type, callBack);
                            return false;
                        }
                    }).failListener(new IPhenixListener<FailPhenixEvent>() {
                        @Override
                        public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                            UniApi.getLogger().warn(getLogTag(), failPhenixEvent.toString());
                            // A failed fetch reports a single null result.
                            callBack.onResult((Object) null);
                            return false;
                        }
                    }).fetch();
                }
            });
        }
    }

    /**
     * Runs on the executor, so the callback arrives off the calling thread. A null bitmap ends the
     * work with no callback. Type "1" raises saturation to 2, "2" sets contrast 1.2 and "3" sets
     * exposure 0.4. Any other type applies no filter, and the image is saved as loaded. The
     * callback receives the saved path, or null if saving threw.
     */
    private void loadImageSuccCallback(final Bitmap bitmap, final String type, final ImageResultCallBack callBack) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (bitmap == null) return;
                GPUImage fx = new GPUImage(StaticContext.getContext());
                fx.setImage(bitmap);
                if ("1".equals(type)) {
                    fx.setFilter(new GPUImageSaturationFilter(2f));
                } else if ("2".equals(type)) {
                    fx.setFilter(new GPUImageContrastFilter(1.2f));
                } else if ("3".equals(type)) {
                    fx.setFilter(new GPUImageExposureFilter(0.4f));
                }

                String resultPath = saveBitmapToFile(fx.getBitmapWithFilterApplied());

                callBack.onResult(resultPath);
            }
        });
    }

    /**
     * A null path produces no callback at all.
     */
    public void uploadImage(String path, final ImageResultCallBack callBack) {
        if (path != null) {
            startUpload(path, callBack);
        }
    }

    /**
     * The same path is passed as both file path and biz type. A success reports the URL as a
     * single result and then empties the bitmap cache. A failure reports two values, "fail" and
     * the error text.
     */
    private void startUpload(String filePath, final ImageResultCallBack callBack) {
        ZenvelixPhotoUploader.createBuilder(StaticContext.getContext())
                .setFilePath(filePath)
                .setBizType(filePath)
                .setListener(new UploadTaskListener() {
                    @Override
                    public void onStart(PhotoTask photoTask) {
                    }

                    @Override
                    public void onSuccess(PhotoTask photoTask, String url) {
                        callBack.onResult(url);
                        bitmapCache.clear();
                    }

                    @Override
                    public void onFailure(PhotoTask photoTask, String error) {
                        callBack.onResult("fail", error);
                    }
                }).build();

    }

    /**
     * Writes into an ebk_disk_cache folder under the external cache directory. The result of mkdir
     * is not checked, so a failed directory surfaces later as an exception. Any exception is
     * logged and null is returned.
     */
    public static String saveBitmapToFile(Bitmap bitmap) {
        try {
            File cacheDir = StaticContext.getContext().getExternalCacheDir();
            String dirPath = "/ebk_disk_cache";

            File directory = new File(cacheDir, dirPath);
            if (!directory.exists() || !directory.isDirectory()) {
                directory.mkdir();
            }
            Calendar now = new GregorianCalendar();
            // The file name is the local time to the second, 14 digits with no extension, plus a
            // random suffix, so saves within the same second use separate files.
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String dateStr = simpleDate.format(now.getTime()) + "_" + UUID.randomUUID();
            File file = new File(directory, dateStr);

            // Both sides must exceed 2400 for quality 80. A 3000x2500 bitmap gets 80, while
            // 3000x2000 keeps 100.
            int quality = 100;
            if (!file.exists()) {
                file.createNewFile();
                //大图按个80%压缩比,小图不压
                if (bitmap.getWidth() > 2400 && bitmap.getHeight() > 2400) {
                    quality = 80;
                }
            }
            // Closed in finally so the stream is released even if compress or flush throws.
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
            } finally {
                out.close();
            }
            String pathStr = file.getAbsolutePath();
            return pathStr;
        } catch (Exception e) {
            UniApi.getLogger().e(logTag, e.getStackTrace().toString());
        }
        return null;
    }

    /**
     * Decodes the file at a sample size that fits the heap and re-encodes it as JPEG to measure
     * its length. It returns a map with the path, the JPEG byte count and the decoded width and
     * height. Returns null for an empty path or an undecodable file, and also null if an
     * IOException occurs before the map is built.
     */
    public static Map getImageInfo(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        Bitmap bitmap = null;
        ByteArrayOutputStream baos = null;
        Map map = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uri, options);
            final int outWidth = options.outWidth;
            final int outHeight = options.outHeight;
            // Estimates four bytes per pixel. A 4000x3000 image gives 48,000,000.
            final int outSize = ((outWidth * outHeight) << 2);
            int inSampleSize = 1;
            final long maxMemory = Runtime.getRuntime().totalMemory();

            // halve the decoded size until it fits into the current heap
            while (outSize / inSampleSize > maxMemory) {
                inSampleSize <<= 1;
            }

            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            bitmap = BitmapFactory.decodeFile(uri, options);
            if (bitmap == null) return null;
            baos = new ByteArrayOutputStream();

            int size = bitmap.getByteCount();
            // Bitmaps using more than 5 MiB of pixel memory are encoded at quality 50. A 1920x1080
            // ARGB_8888 bitmap uses 8,294,400 bytes, above 5,242,880, so it gets 50.
            if (size > 5 * 1024 * 1024) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            }

            baos.flush();
            baos.close();

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            byte[] photoBytes = baos.toByteArray();
            map = new HashMap();
            map.put("data", uri);
            map.put("length", photoBytes.length);
            // Width and height are the decoded, possibly sampled, size, boxed as Double values.
            map.put("width", Double.valueOf(String.valueOf(width)));
            map.put("height", Double.valueOf(String.valueOf(height)));
            // The bitmap is recycled here, once the values above have been read, to free its
            // pixels.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(baos);
        }
        return map;
    }

    /**
     * A null argument is ignored. A failing close only prints its stack trace, so callers never
     * see the exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Encodes at quality 50 and then recycles the input, so callers must not draw or reuse that
     * bitmap afterwards.
     */
    public static byte[] bitmapToJpegBytes(Bitmap imageRaw) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        imageRaw.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] imageByte = baos.toByteArray();
        imageRaw.recycle();
        return imageByte;
    }

    /**
     * Results arrive as a path, URL or image-size map, or as a single null, or as the pair "fail"
     * and an error message.
     */
    public interface ImageResultCallBack {
        void onResult(Object... result);
    }

    /**
     * Samples the decode by the smaller of the two integer ratios, so that neither side shrinks
     * below the target before cropping. For 4000x3000 to 200x200 the ratios are 20 and 15, so 15
     * is used. A source smaller than the target gives ratio 0, which becomes 1. extractThumbnail
     * then crops to the exact size and recycles the decoded bitmap.
     */
    public static Bitmap decodeThumbnail(String filePath, int dstWidth, int dstHeight) {
        BitmapFactory.Options grayOptions = new BitmapFactory.Options();
        grayOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, grayOptions);
        grayOptions.inJustDecodeBounds = false;
        final int SRC_HEIGHT = grayOptions.outHeight;
        final int SRC_WIDTH = grayOptions.outWidth;
        final int widthRatio = SRC_WIDTH / dstWidth;
        final int heightRatio = SRC_HEIGHT / dstHeight;
        final int ratio = widthRatio < heightRatio ? widthRatio : heightRatio;
        grayOptions.inSampleSize = ratio <= 0 ? 1 : ratio;
        return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filePath, grayOptions), dstWidth, dstHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * Request 1002 replies and also adds the image to the gallery. Request 1003 only replies.
     * Other codes are ignored.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 1002) {
            saveToGallery(resultCode, true);
        } else if (requestCode == 1003) {
            saveToGallery(resultCode, false);
        }
    }

    /**
     * The fields are copied before queueing, so the background task works on the values current
     * when the result arrived. The pending plugin result is answered before any gallery insert.
     * Gallery errors are only logged.
     */
    private void saveToGallery(int resultCode, final boolean save) {
        if (resultCode == Activity.RESULT_OK && imagePath != null) {
            final String queuedPath = imagePath;
            final String queuedName = imageName;
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Map imageInfo = getImageInfo(queuedPath);
                    if (imageInfo != null) {
                        EbkAppPlugin.instance.replyPendingResult(imageInfo);
                        try {
                            if (save) {
                                // Without a stored name, the path doubles as the gallery title.
                                String name = TextUtils.isEmpty(queuedName) ? queuedPath : queuedName;
                                MediaStore.Images.Media.insertImage(StaticContext.getContext().getContentResolver(), queuedPath, name, null);
                                // Asks the media scanner to index the file, so gallery apps list
                                // it.
                                StaticContext.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + queuedPath)));
                            }
                        } catch (Exception e) {
                            UniApi.getLogger().warn("", e.getStackTrace().toString());
                        }
                    }
                    // Both fields are cleared on every run, whether or not the image could be
                    // read, unless a newer capture has set them meanwhile.
                    if (imagePath == queuedPath) {
                        imagePath = null;
                        imageName = null;
                    }
                }
            });
        }
    }

}
