/*
 * Exposes the device photo albums to web pages through a JS bridge, offering three read actions
 * and one save action. execute routes an action name to one of four methods, and each method moves
 * its work onto GlobalExecutorService. There it takes the top Activity from RunningPageStack,
 * checks a storage permission, queries a new AlbumController and builds a JSON response that
 * starts with success set to false. The reply is then posted to the main looper. Each photo is
 * written with the same id, name, path and createTime fields, and an exception in any method is
 * reported through context.error instead of context.success.
 */
package com.zenvelix.photoselect.controller;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.business.upload.PhotoModel;
import com.zenvelix.photoselect.model.AlbumModel;
import com.google.auto.service.AutoService;

import mivevan.android.context.RunningPageStack;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.List;

/**
 * Each method name listed here has a matching string branch in execute.
 */
@JsApiMetaData(method = {"getAlbumData", "askGetRecentPhotos", "askGetPhotosByAlbumName", "askSavePhotoByAlbumName"},
        securityLevel = 1)
@AutoService(JsApiPlugin.class)
public class AskAlbumPlugin extends JsApiPlugin {
    // An action that matches no branch still returns true, and no callback is ever invoked for it.
    @Override
    protected boolean execute(final String action, final JSONObject jsonObject, final JsCallBackContext context) {
        if ("getAlbumData".equals(action)) {
            getAlbumData(jsonObject, context);
        }else if ("askGetRecentPhotos".equals(action)) {
            askGetRecentPhotos(jsonObject, context);
        }else if ("askGetPhotosByAlbumName".equals(action)) {
            askGetPhotosByAlbumName(jsonObject, context);
        }else if ("askSavePhotoByAlbumName".equals(action)) {
            askSavePhotoByAlbumName(jsonObject, context);
        }
        return true;
    }


    // Replies with albumList, an array of {name, photos} objects, built from one getAlbums call
    // followed by one getAlbum call per album name. When there is no top Activity, the reply holds
    // only success false, and it is still sent through context.success.
    public void getAlbumData(final JSONObject jsonObject, final JsCallBackContext context) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject response = new JSONObject();
                response.put("success", false);
                try {
                    long previous1 = System.currentTimeMillis();
                    Activity activity = RunningPageStack.getTopActivity();
                    if (activity != null) {
                        // checkSelfPermission returns PackageManager.PERMISSION_GRANTED, whose
                        // value is 0, when the permission is held, so the comparison below is the
                        // granted test.
                        int readPermission = ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (readPermission == 0) {
                            JSONArray cacheAlbumList = new JSONArray();
                            AlbumController albumController = new AlbumController(activity);
                            List<AlbumModel> albums = albumController.getAlbums();
                            // Logs how long getAlbums took; previous1 is then reset so the next
                            // log measures only the per-album loop.
                            Log.v("getAlbumData", "getAlbums: " + (System.currentTimeMillis() - previous1));
                            mContext.getContentResolver();
                            previous1 = System.currentTimeMillis();
                            for (AlbumModel album : albums) {

                                JSONObject albumJson = new JSONObject();
                                albumJson.put("name", album.getName());

                                // An album whose getAlbum result is null is skipped with continue
                                // before it is added, so it is missing from albumList entirely
                                // rather than listed with no photos.
                                List<PhotoModel> photoModels = albumController.getAlbum(album.getName());
                                if (photoModels == null) {
                                    continue;
                                }
                                JSONArray cacheList = new JSONArray();
                                for (PhotoModel photoModel : photoModels) {
                                    JSONObject object = new JSONObject();
                                    object.put("id", photoModel.getId());
                                    object.put("name", photoModel.getName());
                                    object.put("path", photoModel.getOriginalPath());
                                    String createTime = photoModel.getPhotoTime();
                                    if (createTime != null) {
                                        try {
                                            // A time string of 12 or fewer characters gets "000"
                                            // appended, so "1234567890" becomes "1234567890000".
                                            // Strings of 13 or more characters pass through
                                            // unchanged, and a null time is stored as null.
                                            if (createTime.length() <= 12) {
                                                createTime = createTime + "000";
                                            }
                                        } catch (Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                    }
                                    object.put("createTime", createTime);
                                    cacheList.add(object);
                                }
                                albumJson.put("photos", cacheList);
                                // An album entry is added only after its photos array has been
                                // filled, so each entry in albumList is complete.
                                cacheAlbumList.add(albumJson);
                            }
                            Log.v("getAlbumData", "photoModels: " + (System.currentTimeMillis() - previous1));
                            // albumList and success true are set only after every album has been
                            // processed, so an exception inside the loop leaves neither field in
                            // the response.
                            response.put("albumList", cacheAlbumList);
                            response.put("success", true);
                        } else {
                            // When read permission is missing, the "deney" flag is set to "1" and
                            // success stays false, but the reply still goes through
                            // context.success.
                            response.put("deney", "1");
                        }
                    }
                    final long previous = System.currentTimeMillis();
                    // The callback is delivered on the main thread through a new Handler. response
                    // is not changed after this post, so the posted Runnable reads the finished
                    // object.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Log.v("getAlbumData", "beginReplay: " + (System.currentTimeMillis() - previous));
                            context.success(response.toJSONString());
                            Log.v("getAlbumData", "endReplay: " + (System.currentTimeMillis() - previous));
                        }
                    });
                } catch (Exception e) {
                    // Any exception thrown by the permission check or the album queries ends here.
                    // success is forced back to false and the reply goes through context.error on
                    // the main thread.
                    e.printStackTrace();
                    response.put("success", false);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            context.error(response.toJSONString());
                        }
                    });
                }
            }
        });
    }


    // Replies with a flat photos array from getRecentPhotos, with each photo in the same shape as
    // getAlbumData.
    public void askGetRecentPhotos(final JSONObject jsonObject, final JsCallBackContext context) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject response = new JSONObject();
                response.put("success", false);
                try {
                    // previous is taken before the Activity lookup, so the "photoModels" log below
                    // covers the permission check, the query and the JSON building together.
                    final long previous = System.currentTimeMillis();
                    Activity activity = RunningPageStack.getTopActivity();
                    if (activity != null) {
                        int readPermission = ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (readPermission == 0) {
                            int number = 0;
                            // number stays 0 when the key is absent. If the key is present with a
                            // null value, unboxing the Integer throws a NullPointerException, and
                            // the catch block turns that into an error reply.
                            if (jsonObject.containsKey("number")) {
                                number = jsonObject.getInteger("number");
                            }
                            AlbumController albumController = new AlbumController(activity);
                            List<PhotoModel> photoModels = albumController.getRecentPhotos( number);
                            JSONArray cacheList = new JSONArray();
                            // Unlike getAlbumData, there is no null check here, so a null list
                            // from getRecentPhotos throws and reaches the error callback.
                            for (PhotoModel photoModel : photoModels) {
                                JSONObject object = new JSONObject();
                                object.put("id", photoModel.getId());
                                object.put("name", photoModel.getName());
                                object.put("path", photoModel.getOriginalPath());
                                String createTime = photoModel.getPhotoTime();
                                if (createTime != null) {
                                    try {
                                        // Applies the same padding rule as in getAlbumData: 12 or
                                        // fewer characters get three zeros appended.
                                        if (createTime.length() <= 12) {
                                            createTime = createTime + "000";
                                        }
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }
                                object.put("createTime", createTime);
                                cacheList.add(object);
                            }
                            Log.v("getRecentPhotos", "photoModels: " + (System.currentTimeMillis() - previous));
                            response.put("photos", cacheList);
                            response.put("success", true);
                        } else {
                            response.put("deney", "1");
                        }
                    }
                    // A second timestamp is taken, so the reply logs measure only the delay until
                    // the main thread runs the post and the time that context.success takes.
                    final long previous1 = System.currentTimeMillis();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Log.v("getRecentPhotos", "beginReplay: " + (System.currentTimeMillis() - previous1));
                            context.success(response.toJSONString());
                            Log.v("getRecentPhotos", "endReplay: " + (System.currentTimeMillis() - previous1));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    response.put("success", false);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            context.error(response.toJSONString());
                        }
                    });
                }
            }
        });
    }


    // Replies with the photos of the album named by "album_name", read through getAlbumSimple
    // rather than the getAlbum call that getAlbumData makes.
    public void askGetPhotosByAlbumName(final JSONObject jsonObject, final JsCallBackContext context) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject response = new JSONObject();
                response.put("success", false);
                try {
                    Activity activity = RunningPageStack.getTopActivity();
                    if (activity != null) {
                        int readPermission = ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (readPermission == 0) {
                            // getString yields null when "album_name" is absent, and that null is
                            // passed to getAlbumSimple unchanged.
                            String albumName = jsonObject.getString("album_name");
                            AlbumController albumController = new AlbumController(activity);
                            List<PhotoModel> photoModels = albumController.getAlbumSimple(albumName);


                            JSONArray cacheList = new JSONArray();
                            // A null result from getAlbumSimple throws here, and the request then
                            // ends in the error callback.
                            for (PhotoModel photoModel : photoModels) {
                                JSONObject object = new JSONObject();
                                object.put("id", photoModel.getId());
                                object.put("name", photoModel.getName());
                                object.put("path", photoModel.getOriginalPath());
                                String createTime = photoModel.getPhotoTime();
                                if (createTime != null) {
                                    try {
                                        // Applies the same padding rule: time strings of 12 or
                                        // fewer characters are extended with "000".
                                        if (createTime.length() <= 12) {
                                            createTime = createTime + "000";
                                        }
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }
                                object.put("createTime", createTime);
                                cacheList.add(object);
                            }
                            // photos and success true are set together only after every photo has
                            // been converted.
                            response.put("photos", cacheList);
                            response.put("success", true);
                        } else {
                            response.put("deney", "1");
                        }
                    }
                    final long previous = System.currentTimeMillis();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Log.v("askGetPhotosByAlbumName", "beginReplay: " + (System.currentTimeMillis() - previous));
                            context.success(response.toJSONString());
                            Log.v("askGetPhotosByAlbumName", "endReplay: " + (System.currentTimeMillis() - previous));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    response.put("success", false);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            context.error(response.toJSONString());
                        }
                    });
                }
            }
        });
    }


    // Saves the file at "photo_path" into the album named "album_name". The reply carries only the
    // outcome and returns no photo data.
    public void askSavePhotoByAlbumName(final JSONObject jsonObject, final JsCallBackContext context) {
        GlobalExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject response = new JSONObject();
                response.put("success", false);
                try {
                    Activity activity = RunningPageStack.getTopActivity();
                    if (activity != null) {
                        // This method checks WRITE_EXTERNAL_STORAGE, while the three read methods
                        // check READ_EXTERNAL_STORAGE.
                        int writePermission = ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (writePermission == 0) {
                            String albumName = jsonObject.getString("album_name");
                            String photoPath = jsonObject.getString("photo_path");
                            AlbumController albumController = new AlbumController(activity);
                            // success takes the boolean from savePhotoToAlbum directly, so a
                            // failed save still replies through context.success, with success
                            // false.
                            boolean result = albumController.savePhotoToAlbum(albumName, photoPath);
                            response.put("success", result);
                        } else {
                            // Without write permission, the "deney" flag is set to "1" in the same
                            // way the read methods set it.
                            response.put("deney", "1");
                        }
                    }
                    final long previous = System.currentTimeMillis();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Log.v("askSavePhotoByAlbumName", "beginReplay: " + (System.currentTimeMillis() - previous));
                            // A false save result and a missing permission both reach
                            // context.success. Only an exception leads to context.error.
                            context.success(response.toJSONString());
                            Log.v("askSavePhotoByAlbumName", "endReplay: " + (System.currentTimeMillis() - previous));
                        }
                    });
                } catch (Exception e) {
                    // Exceptions from reading the JSON fields or from savePhotoToAlbum end here,
                    // and success is reset to false before the error reply.
                    e.printStackTrace();
                    response.put("success", false);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            context.error(response.toJSONString());
                        }
                    });
                }
            }
        });
    }
}
