/*
 * Saves an image from a page-supplied URL into the device's DCIM/Camera album once write-storage
 * permission is granted, and answers the page with the saved file's absolute path. execute asks
 * for permission, loads the URL through Phenix, then hands the bitmap to a pool thread that calls
 * the static savePicToAlbum. That static method is also called by the screenshot plugins; it
 * writes through MediaStore on Android 10 and later and directly to the public directory before
 * that, returning null on failure.
 */
package com.taobao.trip.jsbridge.defaultplugin;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.common.app.PermissionsHelper;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.common.util.executor.GlobalExecutorService;
import com.taobao.trip.h5container.jsbridge.JsApiPlugin;
import com.taobao.trip.h5container.jsbridge.JsCallBackContext;
import com.taobao.trip.h5container.log.LogHelper;
import com.taobao.trip.h5container.util.H5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

public class SavePicToAlbum extends JsApiPlugin{

    @Override
    public boolean execute(final String action, final JSONObject params, final JsCallBackContext h5ContainerCallBackContext) {

        try{
            // Everything below runs only from the permission callbacks; the surrounding try
            // catches only what the request call itself throws, and execute returns true either
            // way.
            PermissionsHelper.requestPermissions(mContext, "当前需要用到外部存储的权限", new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int i, List<String> list) {
                    String url = params.getString("url");
                    // The URL goes through H5Utils.fixUrl before the emptiness check, so a missing
                    // or blank "url" param ends in a plain error().
                    url = H5Utils.fixUrl(url);
                    if (!TextUtils.isEmpty(url)) {
                        Phenix.g().a(url).b(new IPhenixListener<SuccPhenixEvent>() {

                            @Override
                            public boolean onHappen(SuccPhenixEvent event) {
                                // When event.a() is null or event.e() is true, the listener
                                // returns without calling back to the page.
                                if (event.a() == null || event.e()) {
                                    return true;
                                }
                                final Bitmap bitmap = event.a().getBitmap();
                                // Encoding and writing the JPEG run on the shared executor, so the
                                // page callback is made from that pool thread.
                                GlobalExecutorService.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        File file = savePicToAlbum(mContext, bitmap);
                                        if (file != null) {
                                            h5ContainerCallBackContext.success(file.getAbsolutePath());
                                        } else {
                                            h5ContainerCallBackContext.error();
                                        }
                                    }
                                });

                                return true;
                            }
                        }).a(new IPhenixListener<FailPhenixEvent>() {
                            // Any FailPhenixEvent reports a plain error; this listener returns
                            // false, while the success listener returns true.
                            @Override
                            public boolean onHappen(FailPhenixEvent event) {
                                h5ContainerCallBackContext.error();
                                return false;
                            }
                        }).e();
                    } else {
                        h5ContainerCallBackContext.error();
                    }
                }

                @Override
                public void onPermissionsDenied(int i, List<String> list) {
                    // Denial answers "no_permission" and shows a long toast pointing the user to
                    // the app's storage permission settings.
                    h5ContainerCallBackContext.error("no_permission");
                    UIHelper.toast(mContext, "亲~请到手机设置>应用>游侠>权限>设置文件外部存储权限，设置为\"开通\"后再试试。", Toast.LENGTH_LONG);
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }catch (Exception e){

        }

        return true;
    }

    /**
     * A null bitmap throws inside compress, and the catch below turns that into a null return.
     */
    public static File savePicToAlbum(Context context, Bitmap bitmap) {
        File appDir = null;
        try {
            String picName = System.currentTimeMillis() + ".jpg";
            // On Android 10 (API 29) and later the image is inserted as a MediaStore row under the
            // relative path DCIM/Camera instead of being written to a file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.TITLE, picName);
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");

                Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver resolver = context.getContentResolver();
                // A null insert URI skips the write and leaves appDir null, so the method returns
                // null.
                Uri insertUri = resolver.insert(external, values);
                LogHelper.d("savePicToAlbum", "insertUri: " + insertUri);
                if (insertUri != null) {
                    OutputStream os = resolver.openOutputStream(insertUri);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                        os.flush();
                    } finally {
                        if (os != null) {
                            os.close();
                        }
                    }

                    String imagePath = null;
                    // The returned File is built from the DATA column of the new row; if the
                    // cursor has no row, imagePath stays null, new File(null) throws, and the
                    // outer catch returns null.
                    Cursor cursor = resolver.query(insertUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        imagePath = cursor.getString(0);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    LogHelper.d("savePicToAlbum", "imagePath: " + imagePath);
                    appDir = new File(imagePath);
                }
            } else {
                // Before Android 10 the write needs mounted external storage; otherwise null is
                // returned at once.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    return null;
                }
                File downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
                // The result of mkdirs is not checked, so a directory that cannot be created shows
                // up as an exception from FileOutputStream.
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }
                appDir = new File(downloadDir, picName);
                FileOutputStream fos = new FileOutputStream(appDir);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                // The scan broadcast has its own try, so failing to send it only logs and the
                // written file is still returned.
                try {
                    // 最后通知图库更新
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(appDir
                            .getPath()))));
                } catch (Exception e) {
                    LogHelper.e("savePicToAlbum", e.getMessage(), e);
                }
            }
        } catch ( Throwable e) {
            // Any Throwable from either branch is logged, and callers see null.
            LogHelper.e("savePicToAlbum", e.getMessage(), e);
            appDir = null;
        }
        return appDir;
    }

}
