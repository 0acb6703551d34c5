/*
 * Gives Flutter access to the device's image library over one method channel. It covers a storage
 * permission check, an album list and a per-album image list built from MediaStore queries, and
 * JPEG thumbnail bytes decoded off the platform thread. One singleton handles every call. The
 * activity binding, set and cleared by the activity-aware callbacks, supplies the content resolver
 * for both queries, so those queries need an attached activity. Album names returned by
 * getAlbumsList are the input to getImagePathList. Thumbnail replies wait in pendingResults, keyed
 * by file path, until a main-thread callback posted by the worker answers and removes them.
 */
package com.taobao.trip.flutter.plugins.zenvelix_ebk;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.taobao.trip.flutter.commonui.photoselect.model.AlbumModel;

import mivevan.android.context.RunningPageStack;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 获取手机相册内的图片路径
 */
public class EbkPhotoManagerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    /**
     * Worker results are posted through this main-looper handler, so each MethodChannel.Result is
     * answered on the platform thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The constructor is private, so this shared instance is the only one that can exist.
     */
    public static final EbkPhotoManagerPlugin instance = new EbkPhotoManagerPlugin();

    /**
     * Holds the outcome of the latest permission check; it is overwritten on each
     * requestPermission call and set true when the user grants access.
     */
    boolean permissionGranted;

    private ActivityPluginBinding activityBinding;

    /**
     * Holds at most one waiting thumbnail reply per image path. A newer request for the same path
     * answers the older one with an empty string and takes its place.
     */
    ConcurrentHashMap<String, MethodChannel.Result> pendingResults = new ConcurrentHashMap();

    private EbkPhotoManagerPlugin() {
    }

    /**
     * "path" carries the value of getPath(), which is used as the album's cover image.
     */
    private Map toAlbumMap(AlbumModel albumModel) {
        // Only the name and cover path cross the channel; the count that AlbumModel accumulates is
        // not put in the map.
        Map albumMap = new HashMap();
        albumMap.put("name", albumModel.getName());
        albumMap.put("path", albumModel.getPath());
        return albumMap;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // The Dart side must use exactly this channel name, and every engine attach registers this
        // same singleton as handler.
        MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "zenvelix.ebk.flutter.photo_manager");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onMethodCall(MethodCall call, @NonNull MethodChannel.Result result) {
        // Each case sends exactly one reply per call, except thumbnails, whose reply may come
        // later from the worker; unknown names get notImplemented.
        switch (call.method) {
            case "requestPermission":
                // Both read and write storage must be held for the call to count as granted.
                permissionGranted = PermissionsHelper.hasAllPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                Activity activity =RunningPageStack.getTopActivity();
                if (!permissionGranted) {
                    // With no top activity to host the prompt, the call is answered "0" at once
                    // instead of being left unanswered.
                    if(activity == null){
                        result.success("0");
                        break;
                    }
                    // From here the reply is deferred to the callbacks: "1" when granted, "0" once
                    // the user dismisses the denial dialog.
                    PermissionsHelper.requestPermissions2(activity, "当您查看相册时，需要用到存储权限", new PermissionsHelper.PermissionCallbacks() {

                                @Override
                                public void onPermissionsDenied(int requestCode, List<String> perms) {
                                    PermissionsHelper.showPermissionDeniedDialog(perms, true, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Any throwable raised while replying is logged rather
                                            // than allowed to reach the dialog code.
                                            try {
                                                result.success("0");
                                            } catch (Throwable throwable) {
                                                UniApi.getLogger().e("EbkPhotoManagerPlugin", throwable);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onPermissionsGranted(int requestCode, List<String> perms) {
                                    permissionGranted = true;
                                    result.success("1");
                                }
                            }
                            , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    result.success("1");
                }
                break;
            case "getAlbumsList":
                List<Map> albumsMaps = new ArrayList<>();
                Cursor albumsCursor = null;
                try {
                    Map<String, AlbumModel> firstImgDirs = new HashMap<>();
                    // If no activity is attached, activityBinding is null; the resulting exception
                    // is caught below and the reply becomes null.
                    albumsCursor = activityBinding.getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE}, null, null, null);
                    // moveToNext only tests for a non-empty cursor; the walk then runs from the
                    // last row backwards. The query gives no sort order, so row order is the
                    // provider's default.
                    if (albumsCursor != null && albumsCursor.moveToNext()) {
                        albumsCursor.moveToLast();
                        logImageUri(albumsCursor);
                        // The all-images entry is always first in the list. Its cover is the last
                        // row's file and its count starts at 0, growing with each qualifying row.
                        AlbumModel allImages = new AlbumModel("所有图片", 0, albumsCursor.getString(albumsCursor.getColumnIndex(MediaStore.Images.Media.DATA)), true);
                        albumsMaps.add(toAlbumMap(allImages));
                        // Walking C, B, A where A is Camera 50 KB, B is Screenshots 5 KB and C is
                        // Camera 20 KB: C creates Camera with count 1 and C as cover, B is
                        // skipped, and A raises Camera to 2. The all-images count ends at 2.
                        do {
                            int fileSize = albumsCursor.getInt(albumsCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                            // 10 * 1024 = 10240 bytes; smaller files are left out of every count
                            // and never become a cover.
                            if (fileSize >= 10 * 1024) {
                                allImages.incrementCount();
                                String bubName = albumsCursor.getString(albumsCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                                if (firstImgDirs.keySet().contains(bubName)) {
                                    firstImgDirs.get(bubName).incrementCount();
                                    // Inside a do-while, continue jumps to the moveToPrevious
                                    // condition, so the walk still advances.
                                    continue;
                                }
                                logImageUri(albumsCursor);
                                AlbumModel album = new AlbumModel(bubName, 1, albumsCursor.getString(albumsCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                                firstImgDirs.put(bubName, album);
                                albumsMaps.add(toAlbumMap(album));
                            }
                        } while (albumsCursor.moveToPrevious());
                        albumsCursor.close();
                    } else {
                        if (albumsCursor != null) {
                            albumsCursor.close();
                        }
                    }
                } catch (Exception ex) {
                    if (albumsCursor != null) {
                        albumsCursor.close();
                    }
                    UniApi.getLogger().e("EbkPhotoManagerPlugin", ex.getStackTrace().toString());
                    // Any failure sends null rather than a partial album list.
                    albumsMaps = null;
                }
                result.success(albumsMaps);
                break;
            case "getImagePathList":
                String albumName = null;
                // The arguments must be a map; "name" is optional.
                Map arguments = (Map) call.arguments;
                if (arguments.containsKey("name")) {
                    albumName = (String) arguments.get("name");
                }
                String selection = null;
                String[] selectionArgs = null;
                // A missing or empty name, or the all-images label, leaves the query unfiltered;
                // any other name matches the bucket display name exactly.
                if (!TextUtils.isEmpty(albumName) && !"所有图片".equals(albumName)) {
                    selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
                    selectionArgs = new String[]{albumName};
                }
                List<Map> fileList = new ArrayList<>();
                Cursor imageCursor = null;
                Cursor thumbnailCursor = null;
                try {
                    // loading thumb map
                    Map<String, String> thumbnailDataMap = new HashMap<>();
                    // The whole thumbnails table is loaded into an image-id to thumbnail-file map
                    // before the image query. Because rows are walked backwards and put
                    // overwrites, the earliest cursor row wins for a repeated id.
                    thumbnailCursor = activityBinding.getActivity().getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA}, null, null, null);
                    if (thumbnailCursor != null && thumbnailCursor.moveToNext()) {
                        thumbnailCursor.moveToLast();
                        do {
                            String id = thumbnailCursor.getString(thumbnailCursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                            if (!TextUtils.isEmpty(id)) {
                                thumbnailDataMap.put(id, thumbnailCursor.getString(thumbnailCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA)));
                            }
                        } while (thumbnailCursor.moveToPrevious());
                        thumbnailCursor.close();
                    } else {
                        if (thumbnailCursor != null) {
                            thumbnailCursor.close();
                        }
                    }
                    // The rows are sorted ascending by DATE_ADDED, and walking from last to first
                    // makes the returned list newest first.
                    imageCursor = activityBinding.getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                                    MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.MINI_THUMB_MAGIC},
                            selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED);
                    if (imageCursor != null && imageCursor.moveToNext()) {
                        imageCursor.moveToLast();
                        do {
                            // check file size > 10 * 1024
                            long fileLength = imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                            // Strictly greater: a file of exactly 10240 bytes is left out of this
                            // list while the album count includes it.
                            if (fileLength > 10 * 1024) {
                                Map ebkFile = new HashMap();
                                ebkFile.put("path", imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                                ebkFile.put("id", imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media._ID)));
                                String nailValue = thumbnailDataMap.get(imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media._ID)));
                                // nail_path is present only when the thumbnails table had a row
                                // for this image id.
                                if (null != nailValue) {
                                    ebkFile.put("nail_path", nailValue);
                                }
                                // Size, width and height are read with getString, so they reach
                                // Dart as strings.
                                ebkFile.put("length", imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
                                ebkFile.put("width", imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.WIDTH)));
                                ebkFile.put("height", imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)));
                                fileList.add(ebkFile);
                            }
                        } while (imageCursor.moveToPrevious());
                        imageCursor.close();
                    } else {
                        if (imageCursor != null) {
                            imageCursor.close();
                        }
                    }
                } catch (Exception ex) {
                    if (imageCursor != null) {
                        imageCursor.close();
                    }
                    if (thumbnailCursor != null) {
                        thumbnailCursor.close();
                    }
                    UniApi.getLogger().w("EbkPhotoManagerPlugin", ex);
                    // Any failure sends null rather than a partial list.
                    fileList = null;
                }
                result.success(fileList);
                break;
            case "getThumbBytesWithPath":
                Map thumbMap = (Map) call.arguments;
                // All three values must be strings. Width and height are parsed on the worker, so
                // a non-numeric or zero value ends in the catch and an empty reply.
                String picPath = (String) thumbMap.get("path");
                String width = (String) thumbMap.get("width");
                String height = (String) thumbMap.get("height");
                if (!TextUtils.isEmpty(picPath)) {
                    MethodChannel.Result alreadyResult = pendingResults.get(picPath);
                    // A repeat request for a path already decoding starts no second decode. The
                    // older caller gets "" and the newer one waits for the running decode.
                    if (alreadyResult != null) {
                        alreadyResult.success("");
                        pendingResults.remove(picPath);
                        pendingResults.put(picPath, result);
                        break;
                    } else {
                        pendingResults.put(picPath, result);
                        // Decoding runs on the shared executor so large files do not block the
                        // platform thread.
                        GlobalExecutorService.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    long t = System.currentTimeMillis();
                                    int thumbWidth = Integer.valueOf(width);
                                    int thumbHeight = Integer.valueOf(height);
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // read only the bounds first to pick a sample size
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(picPath, options);
                                    options.inJustDecodeBounds = false;
                                    // The smaller ratio keeps the decoded image at least as large
                                    // as the target in both axes. For a 4000x3000 file and a
                                    // 200x200 target, min(20, 15) = 15. BitmapFactory rounds that
                                    // down to 8, giving 500x375.
                                    int sampleSize = Math.min(options.outWidth / thumbWidth, options.outHeight / thumbHeight);
                                    // A source smaller than the target gives a ratio of 0, so it
                                    // is decoded at full size.
                                    options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
                                    // extractThumbnail scales and center-crops to the exact target
                                    // size, and OPTIONS_RECYCLE_INPUT frees the intermediate
                                    // decode.
                                    Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(picPath, options), thumbWidth, thumbHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                                    if (mainHandler != null) {
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                UniApi.getLogger().d("EbkPhotoManagerPlugin", "ebk get image thumbnail bitmap cost: " + (System.currentTimeMillis() - t));
                                                // The stored result may have been replaced by a
                                                // newer request for this path; whichever result is
                                                // stored now gets the bytes, and none is sent if it
                                                // was already taken.
                                                MethodChannel.Result res = pendingResults.get(picPath);
                                                if (res == null) {
                                                    return;
                                                }
                                                pendingResults.remove(picPath);
                                                if (bitmap != null) {
                                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                    // JPEG at quality 50; the bitmap is recycled only
                                                    // after its bytes are copied out.
                                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                                                    byte[] data = stream.toByteArray();
                                                    bitmap.recycle();
                                                    res.success(data);
                                                } else {
                                                    UniApi.getLogger().w("EbkPhotoManagerPlugin", "flutter photo getThumbBytesWithPath is null: " + picPath);
                                                    res.success("");
                                                }
                                                UniApi.getLogger().d("EbkPhotoManagerPlugin", "ebk get image thumbnail total cost: " + (System.currentTimeMillis() - t));
                                            }
                                        });
                                    }
                                } catch (Exception ex) {
                                    UniApi.getLogger().e("EbkPhotoManagerPlugin", ex.getStackTrace().toString());
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // remove returns the waiting result, so the error path
                                            // answers whichever request is pending, at most once.
                                            MethodChannel.Result res = pendingResults.remove(picPath);
                                            if (res != null) {
                                                res.success("");
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    // An empty or missing path is answered at once with an empty string.
                    result.success("");
                }
                break;
            default:
                result.notImplemented();
        }
    }

    /**
     * Appends the current row's _ID to the external images URI and logs it; the cursor position is
     * not moved.
     */
    private Uri logImageUri(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        String imageId = cursor.getString(columnIndex);
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
        UniApi.getLogger().i("AlbumController", "uri is :" + uri.toString());
        return uri;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // Set on attach and reattach and cleared on detach; while it is null, album and image
        // queries fall into their catch blocks.
        activityBinding = binding;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activityBinding = binding;
    }

    @Override
    public void onDetachedFromActivity() {
        activityBinding = null;
    }
}
