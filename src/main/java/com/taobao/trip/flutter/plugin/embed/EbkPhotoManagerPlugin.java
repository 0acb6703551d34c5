/*
 * Answers Flutter photo calls from the device MediaStore. Album and image lists are built on the
 * calling thread by walking cursors from the last row back. Thumbnails are decoded on a background
 * executor and answered on the main thread. Storage permission is checked, or requested through
 * PermissionsHelper. The list queries reach the content resolver through activityBinding, which
 * the attach callbacks set and onDetachedFromActivity clears, so they work only in between.
 * pendingResults is shared by the channel thread, the executor task and main-thread callbacks.
 * Whenever $ipChange is set, every method forwards its arguments to ipc$dispatch instead.
 */
package com.taobao.trip.flutter.plugin.embed;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.plugin.utils.ImageProcessUtil;
import com.taobao.trip.flutter.plugin.utils.model.AlbumModel;

import mivevan.android.context.RunningPageStack;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the "zenvelix.ebk.flutter.photo_manager" channel: album listing, image listing, storage
 * permission and thumbnail bytes. There is one shared instance; the constructor is private.
 */
public class EbkPhotoManagerPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    static {
        ReportUtil.reportClassId(-1291987724);
        ReportUtil.reportClassId(590374695);
        ReportUtil.reportClassId(900401477);
        ReportUtil.reportClassId(620991383);
    }
    private static final String TAG = EbkPhotoManagerPlugin.class.getSimpleName();
    public static transient volatile IpChange $ipChange;
    public static final EbkPhotoManagerPlugin INSTANCE = new EbkPhotoManagerPlugin();
    /**
     * Both query methods dereference this. While it is null they throw inside their try block and
     * return null to Flutter.
     */
    private ActivityPluginBinding activityBinding;
    /**
     * Written by requestPermission and by the grant callback.
     */
    private boolean hasPermission;
    /**
     * Bound to the main looper, so decoded thumbnails and decode failures are answered on the main
     * thread, not on the executor thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps an image path to the single caller still waiting for its thumbnail. An entry is removed
     * when that caller is answered.
     */
    private ConcurrentHashMap<String, MethodChannel.Result> pendingResults = new ConcurrentHashMap<>();

    private EbkPhotoManagerPlugin() {
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Registers this instance as the handler for the channel on the engine's messenger.
            // Calls arrive in onMethodCall.
            new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "zenvelix.ebk.flutter.photo_manager").setMethodCallHandler(this);
        } else {
            ipChange.ipc$dispatch("onAttachedToEngine.(Lio/flutter/embedding/engine/plugins/FlutterPlugin$FlutterPluginBinding;)V", new Object[]{this, flutterPluginBinding});
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding activityPluginBinding) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.activityBinding = activityPluginBinding;
        } else {
            ipChange.ipc$dispatch("onAttachedToActivity.(Lio/flutter/embedding/engine/plugins/activity/ActivityPluginBinding;)V", new Object[]{this, activityPluginBinding});
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding activityPluginBinding) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The binding from before the configuration change stays in place until this replaces
            // it.
            this.activityBinding = activityPluginBinding;
        } else {
            ipChange.ipc$dispatch("onReattachedToActivityForConfigChanges.(Lio/flutter/embedding/engine/plugins/activity/ActivityPluginBinding;)V", new Object[]{this, activityPluginBinding});
        }
    }

    @Override
    @RequiresApi(api = 16)
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            String method = methodCall.method;
            switch (method) {
                case "getImagePathList":
                    // arguments is cast to Map without a null check. A missing "name" becomes
                    // null, which getImagePathList treats as all photos.
                    Map map = (Map) methodCall.arguments;
                    result.success(getImagePathList(map.containsKey("name") ? (String) map.get("name") : null));
                    break;
                case "requestPermission":
                    requestPermission(result);
                    break;
                case "getAlbumsList":
                    // getAlbumsList returns null when its query fails, and that null is sent as a
                    // successful reply.
                    result.success(getAlbumsList());
                    break;
                case "getThumbBytesWithPath":
                    Map thumbArguments = (Map) methodCall.arguments;
                    // width and height travel as strings and are parsed only inside the background
                    // task.
                    loadThumbnail((String) thumbArguments.get("path"), (String) thumbArguments.get("width"), (String) thumbArguments.get("height"), result);
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        } else {
            ipChange.ipc$dispatch("onMethodCall.(Lio/flutter/plugin/common/MethodCall;Lio/flutter/plugin/common/MethodChannel$Result;)V", new Object[]{this, methodCall, result});
        }
    }

    private void loadThumbnail(final String path, final String width, final String height, final MethodChannel.Result result) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // An empty or null path is answered at once with an empty string, and nothing is
            // queued.
            if (TextUtils.isEmpty(path)) {
                result.success("");
                return;
            }
            MethodChannel.Result previousResult = this.pendingResults.get(path);
            // A second request for a path still being decoded does not start another decode. The
            // earlier caller gets an empty string, and the new caller takes its slot. For example,
            // two calls for one path: the first is answered "" when the second arrives, and the
            // second receives the bytes.
            if (previousResult != null) {
                previousResult.success("");
                this.pendingResults.remove(path);
                this.pendingResults.put(path, result);
                return;
            }
            // Registered before the task starts, so the main-thread callback can find this caller.
            this.pendingResults.put(path, result);
            GlobalExecutorService.getInstance().execute(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        try {
                            // Captured as final so that both inner runnables can log elapsed times
                            // from the same start.
                            final long currentTimeMillis = System.currentTimeMillis();
                            // Integer.valueOf throws NumberFormatException on a null or
                            // non-numeric width or height. Like any decode exception, that is
                            // logged below and the pending caller gets an empty string.
                            final Bitmap thumbnail = ImageProcessUtil.decodeThumbnail(path, Integer.valueOf(width).intValue(), Integer.valueOf(height).intValue());
                            if (EbkPhotoManagerPlugin.this.mainHandler != null) {
                                EbkPhotoManagerPlugin.this.mainHandler.post(new Runnable() {
                                    public static transient volatile IpChange $ipChange;

                                    @Override
                                    public void run() {
                                        IpChange ipChange = $ipChange;
                                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                                            // This first cost covers the decode plus the wait for
                                            // the main thread.
                                            UniApi.getLogger().info(EbkPhotoManagerPlugin.TAG, "ebk get image thumbnail bitmap cost: " + (System.currentTimeMillis() - currentTimeMillis));
                                            // Looked up again at delivery time, so the reply goes
                                            // to whichever caller holds the slot now. Removing the
                                            // entry lets a later request for the same path start a
                                            // fresh decode.
                                            MethodChannel.Result pendingResult = (MethodChannel.Result) EbkPhotoManagerPlugin.this.pendingResults.get(path);
                                            if (pendingResult != null) {
                                                EbkPhotoManagerPlugin.this.pendingResults.remove(path);
                                                Bitmap bitmap = thumbnail;
                                                if (bitmap != null) {
                                                    pendingResult.success(ImageProcessUtil.bitmapToJpegBytes(bitmap));
                                                } else {
                                                    // A null bitmap is answered with an empty string,
                                                    // not with an error.
                                                    UniApi.getLogger().warn(EbkPhotoManagerPlugin.TAG, "flutter photo getThumbBytesWithPath is null: " + path);
                                                    pendingResult.success("");
                                                }
                                                UniApi.getLogger().info(EbkPhotoManagerPlugin.TAG, "ebk get image thumbnail total cost: " + (System.currentTimeMillis() - currentTimeMillis));
                                                return;
                                            }
                                            return;
                                        }
                                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                                    }
                                });
                            }
                        } catch (Exception e) {
                            UniApi.getLogger().e(EbkPhotoManagerPlugin.TAG, e.getStackTrace().toString());
                            // The waiting caller is answered with an empty string on the main
                            // thread. If the slot is already gone, remove returns null and nothing
                            // is sent.
                            EbkPhotoManagerPlugin.this.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MethodChannel.Result failedResult = EbkPhotoManagerPlugin.this.pendingResults.remove(path);
                                    if (failedResult != null) {
                                        failedResult.success("");
                                    }
                                }
                            });
                        }
                    } else {
                        ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    }
                }
            });
        } else {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Lio/flutter/plugin/common/MethodChannel$Result;)V", new Object[]{this, path, width, height, result});
        }
    }

    private void requestPermission(final MethodChannel.Result result) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Both the read and the write storage permission must be held for this to be true.
            this.hasPermission = PermissionsHelper.hasPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
            // The permission prompt is hosted by the top activity from RunningPageStack, not by
            // activityBinding.
            Activity activity = RunningPageStack.getTopActivity();
            if (!this.hasPermission) {
                PermissionsHelper.PermissionCallbacks callbacks = new PermissionsHelper.PermissionCallbacks() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            EbkPhotoManagerPlugin.this.hasPermission = true;
                            // Replies travel as strings: "1" means granted and "0" means refused.
                            result.success("1");
                            return;
                        }
                        ipChange.ipc$dispatch("a.(ILjava/util/List;)V", new Object[]{this, Integer.valueOf(requestCode), perms});
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            // On denial, "0" is sent only from the dialog's click listener.
                            PermissionsHelper.showPermissionDeniedDialog(perms, true, new DialogInterface.OnClickListener() {
                                public static transient volatile IpChange $ipChange;

                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    IpChange ipChange = $ipChange;
                                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                                        // Any throwable from replying is logged here and not
                                        // passed into the dialog's click handling.
                                        try {
                                            result.success("0");
                                        } catch (Throwable th) {
                                            UniApi.getLogger().e(EbkPhotoManagerPlugin.TAG, th);
                                        }
                                    } else {
                                        ipChange.ipc$dispatch("onClick.(Landroid/content/DialogInterface;I)V", new Object[]{this, dialogInterface, Integer.valueOf(which)});
                                    }
                                }
                            });
                        } else {
                            ipChange.ipc$dispatch("b.(ILjava/util/List;)V", new Object[]{this, Integer.valueOf(requestCode), perms});
                        }
                    }
                };
                if (activity != null) {
                    // The request passes a rationale string, the callbacks above, and both storage
                    // permissions.
                    PermissionsHelper.requestPermissions(activity, "\u5f53\u60a8\u67e5\u770b\u76f8\u518c\u65f6\uff0c\u9700\u8981\u7528\u5230\u5b58\u50a8\u6743\u9650", callbacks, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                    return;
                }
                // With no top activity there is nothing to host the prompt, so the reply is "0"
                // and no request is made.
                result.success("0");
                return;
            }
            result.success("1");
            return;
        }
        ipChange.ipc$dispatch("a.(Lio/flutter/plugin/common/MethodChannel$Result;)V", new Object[]{this, result});
    }

    public List<Map<String, String>> getAlbumsList() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Cursor cursor = null;
            try {
                ArrayList albums = new ArrayList();
                Map<String, AlbumModel> albumsByName = new HashMap<>();
                // Queries every image with id, file path, bucket name and size, with no filter and
                // in the provider's default order.
                cursor = this.activityBinding.getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "bucket_display_name", "_size"}, null, null, null);
                // A null or empty cursor yields an empty list. Only an exception yields null.
                if (cursor == null || !cursor.moveToNext()) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return new ArrayList();
                }
                // The walk runs from the last row back to the first through moveToPrevious.
                cursor.moveToLast();
                getImageUri(cursor);
                // The all-photos entry always comes first. Its cover is the last row's file, and
                // its count starts at 0 and grows in the loop. The same title string is what
                // getImagePathList treats as no album filter.
                AlbumModel allPhotosAlbum = new AlbumModel("\u6240\u6709\u56fe\u7247", 0, cursor.getString(cursor.getColumnIndex("_data")), true);
                // albumToMap copies only title and path, so the counts kept below never reach
                // Flutter.
                albums.add(albumToMap(allPhotosAlbum));
                do {
                    // Rows under 10240 bytes are skipped entirely, so a bucket holding only small
                    // files gets no entry. A file of exactly 10240 bytes passes this test but not
                    // the strict test in getImagePathList.
                    if (cursor.getInt(cursor.getColumnIndex("_size")) >= 10240) {
                        allPhotosAlbum.incrementCount();
                        String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                        // The first row seen for a bucket creates its entry, with count 1 and that
                        // row's file as the cover. Entries are therefore listed in order of first
                        // appearance while walking backward. HashMap accepts a null key, so rows
                        // without a bucket name are grouped together.
                        if (albumsByName.keySet().contains(bucketName)) {
                            albumsByName.get(bucketName).incrementCount();
                        } else {
                            getImageUri(cursor);
                            AlbumModel album = new AlbumModel(bucketName, 1, cursor.getString(cursor.getColumnIndex("_data")));
                            albumsByName.put(bucketName, album);
                            albums.add(albumToMap(album));
                        }
                    }
                } while (cursor.moveToPrevious());
                cursor.close();
                return albums;
            } catch (Exception e) {
                if (cursor != null) {
                    cursor.close();
                }
                UniApi.getLogger().e(TAG, e.getStackTrace().toString());
                return null;
            }
        } else {
            return (List) ipChange.ipc$dispatch("a.()Ljava/util/List;", new Object[]{this});
        }
    }

    private Map albumToMap(AlbumModel albumModel) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Each album is sent as a map with exactly two keys, "name" and "path".
            HashMap map = new HashMap();
            map.put("name", albumModel.getTitle());
            map.put("path", albumModel.getPath());
            return map;
        }
        return (Map) ipChange.ipc$dispatch("a.(Lcom/taobao/trip/flutter/plugin/utils/model/AlbumModel;)Ljava/util/Map;", new Object[]{this, albumModel});
    }

    @RequiresApi(api = 16)
    public List<Map<String, String>> getImagePathList(String albumName) {
        String selectionArg;
        String selection;
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            Cursor cursor = null;
            Cursor thumbnailCursor = null;
            try {
                // An empty name, or the all-photos title, removes the bucket filter.
                if (TextUtils.isEmpty(albumName) || "\u6240\u6709\u56fe\u7247".equals(albumName)) {
                    selection = null;
                    selectionArg = selection;
                } else {
                    selection = "bucket_display_name = ?";
                    selectionArg = albumName;
                }
                // Maps an image id to a thumbnail file path. When one id has several thumbnail
                // rows, the backward walk lets the first row in query order overwrite the others.
                Map<String, String> thumbnailPaths = new HashMap<>();
                thumbnailCursor = this.activityBinding.getActivity().getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{"image_id", "_data"}, null, null, null);
                if (thumbnailCursor == null || !thumbnailCursor.moveToNext()) {
                    if (thumbnailCursor != null) {
                        thumbnailCursor.close();
                    }
                } else {
                    thumbnailCursor.moveToLast();
                    do {
                        String imageId = thumbnailCursor.getString(thumbnailCursor.getColumnIndex("image_id"));
                        if (!TextUtils.isEmpty(imageId)) {
                            thumbnailPaths.put(imageId, thumbnailCursor.getString(thumbnailCursor.getColumnIndex("_data")));
                        }
                    } while (thumbnailCursor.moveToPrevious());
                    thumbnailCursor.close();
                }
                // Sorted by date_added ascending. Because the loop runs backward, the result is
                // newest first. For example, dates 100, 200 and 300 come out as 300, 200, 100.
                cursor = this.activityBinding.getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "date_added", "_size", "width", "height", "mini_thumb_magic"}, selection, selectionArg == null ? null : new String[]{selectionArg}, "date_added");
                if (cursor != null && cursor.moveToNext()) {
                    ArrayList images = new ArrayList();
                    cursor.moveToLast();
                    do {
                        // Only files strictly larger than 10240 bytes are listed.
                        if (cursor.getLong(cursor.getColumnIndex("_size")) > 10240) {
                            HashMap image = new HashMap();
                            image.put("path", cursor.getString(cursor.getColumnIndex("_data")));
                            image.put("id", cursor.getString(cursor.getColumnIndex("_id")));
                            // Joined on the _id string. "nail_path" is added only when a thumbnail
                            // row exists for that id.
                            String thumbnailPath = thumbnailPaths.get(cursor.getString(cursor.getColumnIndex("_id")));
                            if (thumbnailPath != null) {
                                image.put("nail_path", thumbnailPath);
                            }
                            // Size, width and height are read with getString, so Flutter receives
                            // them as strings.
                            image.put("length", cursor.getString(cursor.getColumnIndex("_size")));
                            image.put("width", cursor.getString(cursor.getColumnIndex("width")));
                            image.put("height", cursor.getString(cursor.getColumnIndex("height")));
                            images.add(image);
                        }
                    } while (cursor.moveToPrevious());
                    cursor.close();
                    return images;
                }
                // A query without rows yields an empty list. The exception path below yields null.
                if (cursor != null) {
                    cursor.close();
                }
                return new ArrayList();
            } catch (Exception e) {
                // Both cursors are closed on failure, because either one may still be open when
                // the exception is thrown.
                if (cursor != null) {
                    cursor.close();
                }
                if (thumbnailCursor != null) {
                    thumbnailCursor.close();
                }
                UniApi.getLogger().e(TAG, e);
                return null;
            }
        } else {
            return (List) ipChange.ipc$dispatch("a.(Ljava/lang/String;)Ljava/util/List;", new Object[]{this, albumName});
        }
    }

    private Uri getImageUri(Cursor cursor) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Builds the image's content URI by appending its _id to the external images URI, and
            // logs it before returning it.
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            UniApi.getLogger().debug("AlbumController", "uri is :" + uri.toString());
            return uri;
        }
        return (Uri) ipChange.ipc$dispatch("a.(Landroid/database/Cursor;)Landroid/net/Uri;", new Object[]{this, cursor});
    }

    @Override
    public void onDetachedFromActivity() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // From now on both list queries fail and return null until an activity attaches again.
            this.activityBinding = null;
        } else {
            ipChange.ipc$dispatch("onDetachedFromActivity.()V", new Object[]{this});
        }
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        IpChange ipChange = $ipChange;
        // Nothing is done here, so the old binding stays until
        // onReattachedToActivityForConfigChanges replaces it.
        if (ipChange == null || !(ipChange instanceof IpChange)) {
        } else {
            ipChange.ipc$dispatch("onDetachedFromActivityForConfigChanges.()V", new Object[]{this});
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
        } else {
            ipChange.ipc$dispatch("onDetachedFromEngine.(Lio/flutter/embedding/engine/plugins/FlutterPlugin$FlutterPluginBinding;)V", new Object[]{this, flutterPluginBinding});
        }
    }
}
