package mivevan.android.jsbridge.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;

import mivevan.android.cache.kvcache.KVCache;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.getit.GetIt;
import mivevan.android.jsbridge.CallBackResult;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsBridgeLogger;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;
import mivevan.android.jsbridge.utils.JsBridgeUtils;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 相册容器，获取图片经纬度功能
 * 外部js多次调用时，如果当前正在拼装图片数据，会做节流。
 * 线程池允许核心线程空闲超时后销毁，避免线程长时间占用。
 */
@JsApiMetaData(
        method = "photos_lat_lng",
        securityLevel = 1)
@AutoService({JsApiPlugin.class})
public class PhotosLatLng extends JsApiPlugin {

    // Guards cacheJson and the shared result array, and is the monitor the worker batches notify
    // when the last photo is done.
    final Object lock = new Object();
    private static final String TAG = "PhotosLatLng";
    private static final String KV_CACHE_PREFIX = "photos_lat_lng";

    private JSONObject cacheJson;
    private JsCallBackContext callback;
    // Set when a fetch starts; the main-thread handler clears it after the reply is sent, so later
    // calls can start a new fetch.
    private boolean fetching = false;

    private static class PhotoInfo {
        public String path;
    }

    // Persists the whole path-to-info map under one key, including entries added by the current
    // run.
    private void saveCache() {
        try {
            synchronized (lock) {
                if (cacheJson != null) {
                    KVCache cache = GetIt.getService(KVCache.class);
                    cache.setKeyValue(KV_CACHE_PREFIX + "_info", cacheJson.toJSONString());
                }
            }
        } catch (Exception e) {
            JsBridgeLogger.error(TAG, "saveCache error: " + e.getMessage());
        }
    }

    // Six fixed workers with an unbounded queue, so every batch queues and DiscardPolicy only
    // drops tasks submitted after shutdown.
    public ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(6, 6, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                int threadCount = 1;
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setName("PhotosLatLngThread_" + threadCount);
                    threadCount++;
                    return thread;
                }
            }, new ThreadPoolExecutor.DiscardPolicy());

    // Delivers the reply on the main thread. Type 1 carries a CallBackResult and type 2 an error
    // string; both use the most recent callback stored by execute.
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            try {
                switch (msg.what) {
                    case 1: {
                        CallBackResult callBackResult = (CallBackResult) msg.obj;
                        callback.success(callBackResult);
                      break;
                    }
                    case 2: {
                        String errMsg = (String) msg.obj;
                        callback.error("-1", errMsg, true);
                    }
                }
            } catch (Throwable throwable) {
                JsBridgeLogger.error(TAG, throwable.getMessage());
            }finally {
                // Cleared even if the callback throws, so one failed reply does not block every
                // later call.
                fetching = false;
            }
        }
    };

    // Lists images over 10240 bytes, newest provider row first. Returns an empty list on a null
    // cursor or no rows; on an exception it returns the rows read so far.
    private List<PhotoInfo> queryPhotos(){
        List<PhotoInfo> photos = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE},
                    MediaStore.Images.Media.SIZE + " > ?",
                    new String[]{"10240"}, //只查询大于10KB的图片
                    null
            );
            // On a fresh cursor moveToNext lands on the first row, so false means the query
            // matched nothing.
            if (cursor == null || !cursor.moveToNext()) {
                // 如果游标为空或列表为空
                return photos;
            }

            String pictureUri ;
            // Walks the rows backwards from the last, so the list is in reverse provider order.
            cursor.moveToLast();
            do {

                // 获取图片的路径
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//适配android 10
                    // From Android 10 the photo is addressed by its content URI built from _ID,
                    // and below that by the file path in DATA. The cache is keyed by whichever
                    // form applies.
                    @SuppressLint("Range") String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    pictureUri = uri.toString();
                } else {
                    pictureUri = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
                PhotoInfo photo = new PhotoInfo();
                photo.path = pictureUri;
                photos.add(photo);
            } while (cursor.moveToPrevious());
        } catch (Throwable t) {
            JsBridgeLogger.error(TAG, "getPhotosList error " + t.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photos;
    }

    // Runs off the main thread and blocks for up to ten minutes while the batches finish.
    private void loadPhotosAndReply() {
        JSONArray resultArray =new JSONArray();
        try {
            String kvCache = GetIt.getService(KVCache.class).getValueFromKey(KV_CACHE_PREFIX + "_info");
            if (!TextUtils.isEmpty(kvCache)) {
                this.cacheJson = JSON.parseObject(kvCache);
            } else {
                this.cacheJson = new JSONObject();
            }
            // JSON.parseObject can return null, for example for the text "null", so fall back to
            // an empty map.
            if (this.cacheJson == null) {
                this.cacheJson = new JSONObject();
            }
        } catch (Throwable t) {
            JsBridgeLogger.error(TAG, "loadCache error "+t.getMessage());
            this.cacheJson = new JSONObject();
        }

        List<PhotoInfo> photos = queryPhotos();
        if (photos.isEmpty()) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = "data is null";
            handler.sendMessage(msg);
            return;
        }
        int total = photos.size();
        final AtomicInteger processedCount = new AtomicInteger(0);
        final int BATCH_SIZE = 500;
        final JSONArray sharedResultArray = resultArray;
        try {
            // Splits the list into runs of 500. For example, 1201 photos give [0,500), [500,1000)
            // and [1000,1201).
            int batchCount = (int) Math.ceil(total / (double) BATCH_SIZE);
            for (int batch = 0; batch < total; batch += BATCH_SIZE) {
                int startIndex = batch;
                int endIndex = Math.min(batch + BATCH_SIZE, total);
                List<PhotoInfo> batchPhotos = photos.subList(startIndex, endIndex);

                mThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        ContentResolver contentResolver = mContext.getContentResolver();
                        for (PhotoInfo imageInfo : batchPhotos) {
                            // shutdownNow in onDestroy interrupts workers, which stop mid-batch.
                            if (Thread.currentThread().isInterrupted()) {
                                break;
                            }
                            try {
                                // 处理单个图片
                                JSONObject photoInfo = getPhotoInfoWithCache(imageInfo, contentResolver);

                                if (photoInfo != null && !photoInfo.isEmpty() ) {
                                    // 添加到结果列表
                                    synchronized (lock) {
                                        sharedResultArray.add(photoInfo);
                                    }
                                }
                                // 更新进度
                                processedCount.incrementAndGet();
                            } catch (Exception e) {
                                // 记录日志，继续处理下一张图片
                                JsBridgeLogger.error(TAG, "processBatch error "+imageInfo.path+", "+e.getMessage());
                            }
                        }
                        // Only the batch that sees the count reach total, or one that was
                        // interrupted, wakes the waiting thread.
                        if (Thread.currentThread().isInterrupted() || processedCount.get() >= total) {
                            JsBridgeLogger.debug(TAG, "processBatch process all photo finish, wake up");
                            synchronized (lock){
                                lock.notify();
                            }
                        }
                    }
                });
            }

            try {
                synchronized (lock) {
                    // 所有批次可能在开始等待前就已处理完成，此时不再等待
                    if (processedCount.get() < total) {
                        // Ten minutes, 600000 ms, at most.
                        lock.wait(10 * 60 * 1000);
                    }
                    JsBridgeLogger.debug(TAG, "waitForCompletionWithTimeout wake up ");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }

        } catch (Throwable t) {
            JsBridgeLogger.error(TAG, "processPhotosAsync error " + t.getMessage());
        }
        if (processedCount.get() < total) {
            JsBridgeLogger.debug(TAG, "processPhotosAsync wait timeout ");
            //处理部分完成了，直接返回
            synchronized (lock) {
                // Workers may still be adding. A copy taken under the lock keeps the reply from
                // changing after this point.
                resultArray = (JSONArray) resultArray.clone();
            }
        }
        saveCache();
        if (resultArray != null && !resultArray.isEmpty() ) {
            CallBackResult callBackResult = new CallBackResult();
            callBackResult.addData("success", Boolean.TRUE);
            callBackResult.addData("images", resultArray);
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = callBackResult;
            handler.sendMessage(msg);
        }else {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = "data is null";
            handler.sendMessage(msg);
        }
    }

    // Keyed by path. A null lookup is cached as an empty object, so that photo is not queried
    // again, and the empty entry is dropped by the isEmpty check in the batch loop. On an
    // exception nothing is cached and null is returned.
    private JSONObject getPhotoInfoWithCache(PhotoInfo imageInfo, ContentResolver contentResolver) {
        JSONObject photoInfo = null;
        String path = (String) imageInfo.path;
        synchronized (lock) {
            if (cacheJson != null && cacheJson.containsKey(path) ) {
                return cacheJson.getJSONObject(path);
            }
        }
        try {
            photoInfo = JsBridgeUtils.getPhotoInfo(mContext, (String) imageInfo.path, contentResolver, null);
            synchronized (lock) {
                if (photoInfo != null) {
                    cacheJson.put(path, photoInfo);
                } else {
                    cacheJson.put(path, new JSONObject());
                }
            }
        } catch (Exception e) {
            JsBridgeLogger.error(TAG, "getPhotoInfoWithCache error for " + imageInfo.path + ": " + e.getMessage());
        }
        return photoInfo;
    }


    // Tracking failures are logged and never reach the caller.
    static void trackAuthorizeEvent(PhotosLatLng photosLatLng, String result) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("result", result);
            UniApi.getUserTracker().trackCommitEvent("photo_authorize", null, params);
        } catch (Throwable e) {
            JsBridgeLogger.error("commitTrack", e.getMessage(), e);
        }
    }

    private void requestPermission(JsCallBackContext callback) {

        // ACCESS_MEDIA_LOCATION is needed so location tags in photos are readable on newer Android
        // versions.
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION,
        };
        PermissionsHelper.requestPermissions2(mContext, "获取相册权限", new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                trackAuthorizeEvent(PhotosLatLng.this, "denied");
                PermissionsHelper.showPermissionDeniedTips(perms, true);
                callback.error("-2", "Permissions is error");
            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {
                // Throttle: a grant during a running fetch starts nothing. The pending reply goes
                // to whichever callback execute stored last.
                if (fetching) {
                    return;
                }
                fetching = true;
                ThreadPoolExecutor poolExecutor = mThreadPool;
                if(poolExecutor != null){
                    // Lets idle workers exit after 30 seconds instead of living as long as the
                    // plugin.
                    poolExecutor.allowCoreThreadTimeOut(true);
                }
                // Moved off the callback thread because loadPhotosAndReply waits on the lock.
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        trackAuthorizeEvent(PhotosLatLng.this, "authorized");
                        loadPhotosAndReply();
                    }
                });
            }
        }, permissions);
    }

    @Override
    protected boolean execute(String action, JSONObject data, JsCallBackContext callback) {
        // Stored for the main-thread handler, and replaced on every call.
        this.callback = callback;
        requestPermission(callback);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JsBridgeLogger.debug(TAG, "onDestroy");
        if (mThreadPool != null && !mThreadPool.isShutdown()) {
            // Interrupts running batches. A loop that is waiting then times out or is woken, and
            // replies with the partial result.
            mThreadPool.shutdownNow();
            mThreadPool = null;
        }
        // Saves what was looked up so far so the next run can skip those photos.
        saveCache();
    }
}
