/*
 * Turns an image into a filtered JPEG in the external cache, reports activity results for a saved
 * file, and uploads a file by path, all through one eagerly built singleton. The public
 * loadAndProcess fetches the image with Phenix, keeps a reduced copy in a one-entry map keyed by
 * path, and hands the fetched bitmap to the private overload. That overload filters the bitmap
 * with GPUImage on GlobalExecutorService and writes the JPEG. A later call with the same path
 * filters the cached copy instead. The public filePath and displayName fields must be set before
 * onActivityResult runs with request code 1002 or 1003, which measures the file, forwards its
 * details to EbkAppPlugin and then clears the fields.
 */
package com.taobao.trip.flutter.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.foam.upload.ZenvelixPhotoUploader;
import com.taobao.trip.commonbusiness.foam.upload.PhotoTask;
import com.taobao.trip.commonbusiness.foam.upload.UploadTaskListener;
import com.taobao.trip.flutter.plugins.zenvelix_ebk.EbkAppPlugin;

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
    /**
     * Holds at most one entry, because the Phenix success path clears it before each put. The
     * value is an ARGB_4444 copy, so a repeated call for the same path filters this lower-depth
     * copy rather than the fetched bitmap. A successful uploadImage also clears it.
     */
    Map<String, Bitmap> bitmapCache = new HashMap<>(1);

    /**
     * Path of the file that onActivityResult reads for request codes 1002 and 1003; while it is
     * null, those results are ignored. The queued task resets it to null once the result is
     * handled.
     */
    public String filePath;

    /**
     * Title given to the media store for request code 1002; when it is empty, the path itself is
     * used. It is cleared together with filePath.
     */
    public String displayName;
    public final static int NO_ERROR_CODE = 0;

    private ImageProcessUtil() {

    }

    /**
     * Built when the class loads, so getInstance never returns null and every caller shares the
     * cache and the two public fields.
     */
    private static final ImageProcessUtil instance = new ImageProcessUtil();

    public static ImageProcessUtil getInstance() {
        return instance;
    }

    /**
     * A null argument is skipped, and any exception from close is printed rather than thrown, so
     * callers can use this in finally blocks.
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
     * Applies the filter chosen by name to the image at path and passes the written JPEG path to
     * callBack, always asynchronously. An empty path or a missing bitmap never calls back. A
     * failed fetch or a write error calls back with null.
     */
    public void loadAndProcess(final String path, final String name, final ImageResultCallBack callBack) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // A path already in the map skips the fetch and goes through the same steps as the private
        // overload, with the cached copy as the source.
        if (bitmapCache.containsKey(path)) {
            final Bitmap cached = bitmapCache.get(path);
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    if (null == cached) {
                        return;
                    }
                    final GPUImage mGPUImage = new GPUImage(StaticContext.getContext());

                    mGPUImage.setImage(cached);

                    // Only the names "1", "2" and "3" choose a filter (saturation 2.0, contrast
                    // 1.2, exposure 0.4). Any other name, null included, sets none here, and the
                    // bitmap is rendered with whatever filter GPUImage starts with.
                    if ("1".equals(name)) {
                        mGPUImage.setFilter(new GPUImageSaturationFilter(2.0f));
                    } else if ("2".equals(name)) {
                        mGPUImage.setFilter(new GPUImageContrastFilter(1.2f));
                    } else if ("3".equals(name)) {
                        mGPUImage.setFilter(new GPUImageExposureFilter(0.4f));
                    }
                    Bitmap finnalBitmap = mGPUImage.getBitmapWithFilterApplied();

                    String filePath = null;
                    try {
                        //存储到本地以便上传
                        File ebkCacheDir = new File(StaticContext.getContext().getExternalCacheDir(), "/ebk_disk_cache");
                        // mkdir makes only this last folder. If it fails, creating or opening the
                        // file below throws, the error is logged and filePath stays null.
                        if (!ebkCacheDir.exists() || !ebkCacheDir.isDirectory()) {
                            ebkCacheDir.mkdir();
                        }
                        Calendar cal = new GregorianCalendar();
                        SimpleDateFormat outputSdf = new SimpleDateFormat("yyyyMMddHHmmss",
                                Locale.getDefault());
                        // The name has one-second resolution plus a random suffix, so writes in
                        // the same second use separate files.
                        String fileName = outputSdf.format(cal.getTime()) + "_" + UUID.randomUUID();

                        // The file gets no extension; callers reach the JPEG only through the
                        // absolute path handed back.
                        File file = new File(ebkCacheDir, fileName);
                        FileOutputStream out = null;
                        int doCompress = 100;
                        if (!file.exists()) {
                            file.createNewFile();
                            // Quality drops to 80 only when both sides exceed 2400 pixels: 3000 by
                            // 2600 gives 80, while 3000 by 2000 stays at 100. The check sits
                            // inside the not-exists test, which the timestamp-plus-UUID name keeps
                            // true.
                            if (finnalBitmap.getWidth() > 2400 && finnalBitmap.getHeight() > 2400) {
                                doCompress = 80;
                            }
                        }
                        out = new FileOutputStream(file);
                        try {
                            finnalBitmap.compress(Bitmap.CompressFormat.JPEG, doCompress, out);
                            out.flush();
                        } finally {
                            // Closing in finally releases the stream even when compress or flush
                            // throws; that exception then reaches the outer catch.
                            out.close();
                        }
                        filePath = file.getAbsolutePath();
                    } catch (Exception e) {
                        UniApi.getLogger().e("ImageProcessUtil", Log.getStackTraceString(e));
                    }

                    // Called whether or not the write worked: with the absolute path on success,
                    // and with null after any exception caught above.
                    callBack.onResult(filePath);
                }
            });
            return;
        }
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                PhenixCreator creator = Phenix.instance().load(path);
                creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        // A success event without a drawable returns without touching the cache or
                        // calling back.
                        if (event == null || event.getDrawable() == null) {
                            return true;
                        }

                        //缓存最新图片
                        bitmapCache.clear();
                        // The map is emptied first, so it keeps only this path. The stored value
                        // is a mutable ARGB_4444 copy, while the full fetched bitmap goes on to be
                        // filtered now.
                        bitmapCache.put(path, event.getDrawable().getBitmap().copy(Bitmap.Config.ARGB_4444, true));

                        // With a Bitmap argument this resolves to the private overload, which
                        // queues one more executor task for the filtering and the write.
                        loadAndProcess(path, event.getDrawable().getBitmap(), name, callBack);
                        return false;
                    }
                });

                // A failed fetch is logged and answered with null.
                creator.failListener(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        UniApi.getLogger().d("ImageProcessUtil", event.toString());
                        // The cast makes the varargs array hold one null element instead of
                        // passing a null array, so the callback sees objects.length of 1.
                        callBack.onResult((Object) null);
                        return false;
                    }
                });
                // Starts the load only after both listeners are attached.
                creator.fetch();
            }
        });
    }

    /**
     * Filters source with the filter chosen by name, writes it as a JPEG in ebk_disk_cache, and
     * hands the absolute path to callBack, or null after a write error, all inside one executor
     * task. A null source returns without calling back.
     */
    private void loadAndProcess(final String path, final Bitmap source,
                                final String name, final ImageResultCallBack callBack) {

        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                if (null == source) {
                    return;
                }
                final GPUImage mGPUImage = new GPUImage(StaticContext.getContext());

                mGPUImage.setImage(source);

                if ("1".equals(name)) {
                    mGPUImage.setFilter(new GPUImageSaturationFilter(2.0f));
                } else if ("2".equals(name)) {
                    mGPUImage.setFilter(new GPUImageContrastFilter(1.2f));
                } else if ("3".equals(name)) {
                    mGPUImage.setFilter(new GPUImageExposureFilter(0.4f));
                }
                Bitmap finnalBitmap = mGPUImage.getBitmapWithFilterApplied();

                String filePath = null;
                try {
                    //存储到本地以便上传
                    File ebkCacheDir = new File(StaticContext.getContext().getExternalCacheDir(), "/ebk_disk_cache");
                    if (!ebkCacheDir.exists() || !ebkCacheDir.isDirectory()) {
                        ebkCacheDir.mkdir();
                    }
                    Calendar cal = new GregorianCalendar();
                    SimpleDateFormat outputSdf = new SimpleDateFormat("yyyyMMddHHmmss",
                            Locale.getDefault());
                    String fileName = outputSdf.format(cal.getTime()) + "_" + UUID.randomUUID();

                    File file = new File(ebkCacheDir, fileName);
                    FileOutputStream out = null;
                    int doCompress = 100;
                    if (!file.exists()) {
                        file.createNewFile();
                        // Same quality rule as the cached branch: 80 only when width and height
                        // both exceed 2400, otherwise 100.
                        if (finnalBitmap.getWidth() > 2400 && finnalBitmap.getHeight() > 2400) {
                            doCompress = 80;
                        }
                    }
                    out = new FileOutputStream(file);
                    try {
                        finnalBitmap.compress(Bitmap.CompressFormat.JPEG, doCompress, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    filePath = file.getAbsolutePath();
                } catch (Exception e) {
                    UniApi.getLogger().e("ImageProcessUtil", Log.getStackTraceString(e));
                }

                callBack.onResult(filePath);
            }
        });
    }

    /**
     * Both activity hooks ignore the activity and the intent and delegate to the two-argument
     * form; the file to read comes from the filePath field, not from the result data.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode);
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode);
    }

    /**
     * Handles two request codes. 1002 sends the file's details and adds the file to the media
     * store, while 1003 only sends the details. Any other code, a result other than RESULT_OK, or
     * a null filePath does nothing and leaves both fields as they are.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK && this.filePath != null) {
                final String queuedPath = this.filePath;
                final String queuedName = this.displayName;
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The fields are read when the task is queued, so a value set in between
                        // belongs to the next capture.
                        final String path = queuedPath;
                        Map<String, Object> params = null;


                        if (!TextUtils.isEmpty(path)) {
                            ByteArrayOutputStream stream = null;
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                // With inJustDecodeBounds set, this pass only fills outWidth and
                                // outHeight and allocates no pixels.
                                BitmapFactory.decodeFile(path, options);
                                // Calculate inSampleSize
                                int bitmapWidth = options.outWidth;
                                int bitmapHeight = options.outHeight;

                                long rt_totalMem = Runtime.getRuntime().totalMemory();

                                int inSample = 1;
                                // Doubles inSample until width*height*4 divided by it fits in
                                // Runtime.totalMemory. Example: 4000 by 3000 gives 48,000,000;
                                // with totalMemory at 20,000,000 the loop tries 1 (48,000,000), 2
                                // (24,000,000) and 4 (12,000,000), and stops at 4.
                                while (bitmapWidth * bitmapHeight * 4 / inSample > rt_totalMem) {
                                    inSample *= 2;
                                }

                                options.inJustDecodeBounds = false;
                                // BitmapFactory uses inSampleSize as a divisor of each side, so 4
                                // decodes a 4000 by 3000 file at about 1000 by 750.
                                options.inSampleSize = inSample;

                                // This pass decodes the pixels. It returns null for an unreadable
                                // file, which leaves params null.
                                Bitmap image = BitmapFactory.decodeFile(path, options);
                                if (null != image) {
                                    stream = new ByteArrayOutputStream();

                                    // getByteCount is the decoded bitmap's memory size, not the
                                    // file's. For example, 2000 by 1500 at four bytes per pixel is
                                    // 12,000,000, above 5,242,880, so the image is re-encoded at
                                    // quality 50.
                                    if (image.getByteCount() > (5 * 1024 * 1024)) {
                                        image.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                                    } else {
                                        image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                    }
                                    stream.flush();
                                    stream.close();
                                    // The encoded bytes serve only to measure length; the file at
                                    // path is left unchanged, and its path is what gets sent.
                                    byte[] data = stream.toByteArray();

                                    params = new HashMap<>();
                                    params.put("data", path);//缓存路径
                                    params.put("length", data.length);//图片大小
                                    // Width and height are those of the decoded, possibly
                                    // subsampled bitmap, boxed as doubles, while length is an
                                    // Integer.
                                    params.put("width", (double) image.getWidth());//宽
                                    params.put("height", (double) image.getHeight());//高
                                    // Recycled once its width and height have been read, releasing
                                    // the pixels before the media-store work.
                                    image.recycle();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                closeQuietly(stream);
                            }
                        }


                        // A decode failure or an IOException leaves params null, so nothing is
                        // sent or saved, though the fields below are still cleared.
                        if (null != params) {
                            EbkAppPlugin.instance.sendCameraResult(params);

                            //然后存到相册
                            try {
                                // insertImage copies the file at path into the media store with
                                // this title and no description, and the broadcast then asks the
                                // media scanner to index the file URI. If either one throws, the
                                // error is logged and the field reset below still runs.
                                String temDisplayName = TextUtils.isEmpty(queuedName) ? path : queuedName;
                                MediaStore.Images.Media.insertImage(StaticContext.getContext().getContentResolver(),
                                        path, temDisplayName, null);
                                StaticContext.getContext().sendBroadcast(new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                        .parse("file://" + path)));
                            } catch (Exception e) {
                                UniApi.getLogger().d("", Log.getStackTraceString(e));
                            }
                        }
                        // Cleared even when nothing was sent, so each capture is handled at most
                        // once. A newer capture set meanwhile is kept.
                        if (filePath == queuedPath) {
                            filePath = null;
                            displayName = null;
                        }
                    }
                });

            }
        } else if (requestCode == 1003) {
            // Measures the file the same way as 1002, but the file is only sent, not added to the
            // media store, and displayName is not read.
            if (resultCode == Activity.RESULT_OK && this.filePath != null) {
                final String queuedPath = this.filePath;
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final String path = queuedPath;
                        Map<String, Object> params = null;


                        if (!TextUtils.isEmpty(path)) {
                            ByteArrayOutputStream stream = null;
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(path, options);
                                // Calculate inSampleSize
                                int bitmapWidth = options.outWidth;
                                int bitmapHeight = options.outHeight;

                                long rt_totalMem = Runtime.getRuntime().totalMemory();

                                int inSample = 1;
                                while (bitmapWidth * bitmapHeight * 4 / inSample > rt_totalMem) {
                                    inSample *= 2;
                                }

                                options.inJustDecodeBounds = false;
                                options.inSampleSize = inSample;

                                Bitmap image = BitmapFactory.decodeFile(path, options);
                                if (null != image) {
                                    stream = new ByteArrayOutputStream();

                                    if (image.getByteCount() > (5 * 1024 * 1024)) {
                                        image.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                                    } else {
                                        image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                    }
                                    stream.flush();
                                    stream.close();
                                    byte[] data = stream.toByteArray();

                                    params = new HashMap<>();
                                    params.put("data", path);//缓存路径
                                    params.put("length", data.length);//图片大小
                                    params.put("width", (double) image.getWidth());//宽
                                    params.put("height", (double) image.getHeight());//高
                                    image.recycle();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                closeQuietly(stream);
                            }
                        }


                        if (null != params) {
                            EbkAppPlugin.instance.sendCameraResult(params);
                        }
                        // == compares references, so the fields are cleared only if filePath still
                        // holds the very String that was queued. An equal path assigned again as a
                        // new object survives.
                        if (filePath == queuedPath) {
                            filePath = null;
                            displayName = null;
                        }
                    }
                });
            }
        }
    }

    /**
     * A null path does nothing and never calls back. The path serves as both the file to upload
     * and the bizId.
     */
    public void uploadImage(final String path, final ImageResultCallBack callBack) {
        if (null != path) {
            ZenvelixPhotoUploader.with(StaticContext.getContext()).setFilePath(path).setBizId(path).setUploadListener(new UploadTaskListener() {
                @Override
                public void onStart(PhotoTask photoTask) {

                }

                @Override
                public void onProgress(PhotoTask photoTask, int progress) {

                }

                @Override
                public void onSuccess(PhotoTask photoTask, String url) {
                    callBack.onResult(url);
                    // The cache is cleared only after success, so after a failed upload the next
                    // loadAndProcess for that path still skips the fetch.
                    bitmapCache.clear();
                }

                @Override
                public void onFailure(PhotoTask photoTask, String error) {
                    // Failure is reported as two values, "fail" and then the error text, while
                    // success passes only the URL, so callers can tell them apart by count.
                    callBack.onResult("fail", error);
                }

                // This event and the ones below are ignored; only success and failure reach
                // callBack.
                @Override
                public void onCompress(PhotoTask photoTask) {

                }

                @Override
                public void onCancel(PhotoTask photoTask) {

                }

                @Override
                public void onPause(PhotoTask photoTask) {

                }

                @Override
                public void onResume(PhotoTask photoTask) {

                }

                @Override
                public void onWait(PhotoTask photoTask) {

                }
            }).launch();
        }
    }

    /**
     * Results arrive as varargs: loadAndProcess sends one value, the JPEG path or null, and
     * uploadImage sends the URL, or "fail" with the error text.
     */
    public interface ImageResultCallBack {
        void onResult(Object... objects);
    }
}
