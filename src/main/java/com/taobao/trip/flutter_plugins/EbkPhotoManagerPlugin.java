/*
 * Exposes the device image library to Flutter: a storage-permission check, the list of albums, the
 * images of one album or of all of them, and thumbnail bytes for a file path. Album and image
 * listings query MediaStore on the calling thread and reply at once. Thumbnails are decoded on
 * EbkGlobalExecutorService and answered back on the main looper. The pendingResults map, keyed by
 * file path, ties each running decode to the Dart call currently waiting for it. Both listings
 * ignore images below a 10 * 1024 byte floor and walk their cursors from the last row to the
 * first.
 */
package com.taobao.trip.flutter_plugins;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.taobao.trip.flutter.commonui.photoselect.model.AlbumModel;
import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.common.app.router.RunningPageStack;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.flutter.utils.EbkGlobalExecutorService;
import com.taobao.trip.flutter.plugin.utils.ImageProcessUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EbkPhotoManagerPlugin implements MethodChannel.MethodCallHandler {

    public static EbkPhotoManagerPlugin instance = null;
    private Activity activity;
    private final Handler handler;
    private ContentResolver contentResolver;
    private boolean permissionGranted;
    private static final String TAG = EbkPhotoManagerPlugin.class.getSimpleName();
    /**
     * Maps a file path to the Result still waiting for its thumbnail. A decode starts only when no
     * entry exists, so at most one decode per path runs at a time.
     */
    private ConcurrentHashMap<String, MethodChannel.Result> pendingResults = new ConcurrentHashMap<>();

    public static void register(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "zenvelix.ebk.flutter.photo_manager");
        EbkPhotoManagerPlugin instance = new EbkPhotoManagerPlugin(registrar.activity());
        channel.setMethodCallHandler(instance);
    }

    private EbkPhotoManagerPlugin(Activity activity) {
        instance = this;
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper());
        contentResolver = activity.getContentResolver();
    }

    /**
     * The two listing calls run their queries before replying, so their cost falls on the thread
     * that delivers the call. A listing that fails returns null, and Dart receives null.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("requestPermission")) {
            requestPermission(result);
        } else if (call.method.equals("getAlbumsList")) {
            result.success(getAlbumsList());
        } else if (call.method.equals("getImagePathList")) {
            // The optional name entry selects one album; without it, or with an empty name, every
            // image is listed.
            Map params = (Map<String, String>) call.arguments;

            String album = null;
            if (params.containsKey("name")) {
                album = (String) params.get("name");
            }
            result.success(getImagePathList(album));
        } else if (call.method.equals("getThumbBytesWithPath")) {
            Map params = (Map<String, String>) call.arguments;
            // width and height arrive as strings and are parsed only inside the background task,
            // so a bad number fails like any decode error and is answered with an empty string.
            loadThumbnail((String) params.get("path"), (String) params.get("width"), (String) params.get("height"), result);
        } else {
            result.notImplemented();
        }
    }


    /**
     * Answers with thumbnail bytes, or with an empty string when the path is empty, no bitmap is
     * decoded, or anything throws. For example, with two requests for /a.jpg before the first
     * decode ends, the first Result gets "", the second takes its place, and the single decode
     * started by the first request answers the second.
     */
    private void loadThumbnail(final String path, final String width, final String height, final MethodChannel.Result result) {
        if (!TextUtils.isEmpty(path)) {
            // a newer request for the same path answers the older pending one with an empty result
            MethodChannel.Result hasPending = pendingResults.get(path);
            if (hasPending != null) {
                hasPending.success("");
                pendingResults.remove(path);
                // No new decode is queued here; the task already running for this path delivers to
                // the Result just stored.
                pendingResults.put(path, result);
            } else {
                pendingResults.put(path, result);
                EbkGlobalExecutorService.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            long start = System.currentTimeMillis();
                            // The decode runs on the executor thread, and only the reply is posted
                            // back to the main looper.
                            Bitmap bm = ImageProcessUtil.decodeThumbnail(path, Integer.valueOf(width), Integer.valueOf(height));
                            if (handler != null) {
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        TLog.d(TAG, "ebk get image thumbnail bitmap cost: " + (System.currentTimeMillis() - start));
                                        // The Result is looked up again at delivery time, so a
                                        // request that replaced the original during decoding gets
                                        // the bytes. Removing the entry lets the next request for
                                        // this path start a new decode.
                                        MethodChannel.Result result = pendingResults.get(path);
                                        if (result != null) {
                                            pendingResults.remove(path);
                                            if (bm != null) {
                                                byte[] thumByte = ImageProcessUtil.bitmapToJpegBytes(bm);
                                                result.success(thumByte);
                                            } else {
                                                TLog.w(TAG, "flutter photo getThumbBytesWithPath is null: " + path);
                                                result.success("");
                                            }
                                            TLog.d(TAG, "ebk get image thumbnail total cost: " + (System.currentTimeMillis() - start));
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            TLog.e(TAG, e.getStackTrace().toString());
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    MethodChannel.Result result = pendingResults.remove(path);
                                    if (result != null) {
                                        result.success("");
                                    }
                                }
                            });
                        }
                    }
                });

            }
        } else {
            // An empty path is answered at once and never touches pendingResults.
            result.success("");
        }
    }

    /**
     * Replies "1" when read and write external storage are already held; otherwise it asks for
     * them on the current top activity, which can differ from the registration activity. A grant
     * replies "1". A denial replies "0" only after the user clicks the dialog's button, so the
     * Dart call stays pending until then. With no top activity the reply is "0" without asking.
     */
    private void requestPermission(final MethodChannel.Result result) {
        permissionGranted = PermissionsHelper.hasPermissions( Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = RunningPageStack.getTopActivity();
        if (!permissionGranted) {
            PermissionsHelper.PermissionCallbacks permissionCallbacks = new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {
                    permissionGranted = true;
                    result.success("1");
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    PermissionsHelper.showDeniedMessage(perms, true,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.success("0");
                                }
                            });
                }
            };
            if (activity != null) {
                PermissionsHelper.requestPermissions(activity, "当您查看相册时，需要用到存储权限",
                        permissionCallbacks, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                result.success("0");
            }
        } else {
            result.success("1");
        }
    }


    /**
     * Returns one map per album with only name and path: the aggregate entry comes first, then the
     * others in the order their first qualifying image is met. Counts stay on the AlbumModel
     * objects and are not returned. An empty or null cursor gives an empty list, and any exception
     * gives null.
     */
    public List<Map<String, String>> getAlbumsList() {

        Cursor cursor = null;
        try {
            List<Map<String, String>> albums = new ArrayList<>();
            //key：相册名 value：相册信息
            Map<String, AlbumModel> albumMap = new HashMap<>();

            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE}, null, null, null);
            // moveToNext only proves that a row exists; the walk then starts at the last row and
            // moves backwards. The last row's DATA becomes the aggregate path even if that image
            // is later skipped as too small.
            if (cursor != null && cursor.moveToNext()) {
                cursor.moveToLast();
                Uri uri = getImageUri(cursor);
                // The aggregate album starts at 0 and gains one for each image that passes the
                // size check, so it ends equal to the sum of the per-album counts.
                AlbumModel totalAlbum = new AlbumModel("所有图片", 0, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)), true);
                albums.add(albumToMap(totalAlbum));
                do {

                    int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    // 10 * 1024 = 10240 bytes; an image of exactly that size is counted.
                    if (size >= 10 * 1024) {
                        // 文件大于10K时才扫描
                        totalAlbum.incrementCount();
                        String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                        // In the backward walk, the first qualifying image met in a bucket
                        // supplies that album's path, and later ones only raise its count.
                        if (albumMap.keySet().contains(albumName)) {
                            AlbumModel album = albumMap.get(albumName);
                            album.incrementCount();
                        } else {
                            Uri uri1 = getImageUri(cursor);
                            AlbumModel album = new AlbumModel(albumName, 1, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                            albumMap.put(albumName, album);
                            albums.add(albumToMap(album));
                        }


                    }
                } while (cursor.moveToPrevious());
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                return new ArrayList<>();
            }
            return albums;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            TLog.e(TAG, e.getStackTrace().toString());
            return null;
        }
    }

    private Map albumToMap(AlbumModel model) {
        Map map = new HashMap<String, String>();
        map.put("name", model.getName());
        map.put("path", model.getPath());
        return map;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public List<Map<String, String>> getImagePathList(String album) {
        Cursor cursor = null;
        Cursor cursor1 = null;
        try {
            String selection = null;
            String[] selectionArgs = null;
            // No name, or the aggregate name that getAlbumsList reports, leaves the query
            // unfiltered. Otherwise the bucket name is bound as a selection argument rather than
            // spliced into the SQL.
            if (!TextUtils.isEmpty(album) && !"所有图片".equals(album)) {
                selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
                selectionArgs = new String[]{album};
            }

            // Keys are image IDs and values are thumbnail file paths, so each listed image can
            // carry the path of a thumbnail MediaStore already holds.
            Map<String, String> pathvsId = new HashMap<>();
            cursor1 = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA}, null, null, null);
            if (cursor1 != null && cursor1.moveToNext()) {
                cursor1.moveToLast();
                do {
                    String thumbId = cursor1.getString(cursor1.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));

                    // Rows without an image ID are skipped. When several thumbnails share an ID,
                    // the first row wins, because it is the last one written in this backward
                    // walk.
                    if (!TextUtils.isEmpty(thumbId)) {
                        pathvsId.put(thumbId, cursor1.getString(cursor1.getColumnIndex(MediaStore.Images.Thumbnails.DATA)));
                    }
                } while (cursor1.moveToPrevious());
                cursor1.close();
            } else {
                if (cursor1 != null) {
                    cursor1.close();
                }
            }
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                            MediaStore.Images.Media.MINI_THUMB_MAGIC}, selection, selectionArgs,
                    MediaStore.Images.Media.DATE_ADDED);

            if (cursor != null && cursor.moveToNext()) {
                List imageList = new ArrayList<>();
                cursor.moveToLast();


                do {
                    long pictureSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    // the picture size must be bigger than 10k bytes
                    if (pictureSize > 10 * 1024) {
                        Map m = new HashMap<String, String>();
                        // Every value is stored as a string, including size, width and height,
                        // which are read with getString.
                        m.put("path", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                        m.put("id", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                        String thumNailPath = pathvsId.get(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                        // nail_path is left out, not set to null, when no thumbnail row matches
                        // the image ID.
                        if (thumNailPath != null) {
                            m.put("nail_path", thumNailPath);
                        }
                        m.put("length", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
                        m.put("width", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)));
                        m.put("height", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)));
                        imageList.add(m);
                    }

                } while (cursor.moveToPrevious());
                cursor.close();
                return imageList;
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                return new ArrayList<>();
            }

        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            if (cursor1 != null) {
                cursor1.close();
            }
            TLog.w(TAG, e);
            return null;
        }
    }


    /**
     * Builds the content URI for the current row by appending its _ID to the external images URI,
     * and logs it.
     */
    private Uri getImageUri(Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri uri = Uri.withAppendedPath(baseUri, id);
        TLog.i("AlbumController", "uri is :" + uri.toString());
        return uri;
    }


}
