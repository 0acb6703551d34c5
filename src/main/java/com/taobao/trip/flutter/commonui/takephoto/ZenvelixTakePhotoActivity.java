/*
 * Launches the device camera to capture one photo, uploads the captured image, and returns the
 * uploaded URL to the caller as the activity result. On first creation it prepares an output
 * location and starts the capture intent only once camera permission is granted: a MediaStore
 * content URI on Android 10+, otherwise a timestamped file. The prepared location is kept in
 * mCameraPicturePath and survives recreation through the saved instance state. onActivityResult
 * resolves the captured image, may broadcast a media scan, and hands the path to the uploader. The
 * uploader's callbacks drive the progress UI, set the result and pop the page.
 */
package com.taobao.trip.flutter.commonui.takephoto;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.taobao.trip.flutter.plugin.utils.foam.upload.ZenvelixPhotoUploader;
import com.taobao.trip.flutter.plugin.utils.foam.upload.PhotoTask;
import com.taobao.trip.flutter.plugin.utils.foam.upload.UploadTaskListener;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.context.StaticContext;
import mivevan.android.page.BaseActivity;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZenvelixTakePhotoActivity extends BaseActivity {

    /**
     * Passed to launchCamera and matched in onActivityResult; a result with any other request code
     * just pops the page.
     */
    public static final int REQUEST_CAMERA = 10;

    /**
     * Pending capture location: a content URI string on Android 10+, an absolute file path below
     * that, or null when no output file could be prepared.
     */
    private String mCameraPicturePath = null;
    /**
     * Application context from StaticContext, used for storage directories and the content
     * resolver.
     */
    private Context mContext;

    /**
     * Fixes orientation and shows the progress and toast UI during upload.
     */
    private UIHelper uiHelper;

    public static class PhotoSelectUtil {
        /**
         * Reads the DATA column of the first row for the URI. Any exception from the query, the
         * row move or the column lookup is caught and logged, and null is returned. The cursor is
         * closed in finally whenever one was obtained.
         */
        public static String getPath(Context context, Uri uri) {
            String filePath = null;
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                cursor.moveToNext();
                filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            } catch (Exception e) {
                Log.w("StackTrace", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return filePath;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        uiHelper = new UIHelper(this);
        uiHelper.fixOrientation();
        super.onCreate(savedInstanceState);
        mContext = StaticContext.getContext();
        // On recreation the pending location is restored instead of launching the camera again,
        // which would start a second capture and prepare a new output entry.
        if (savedInstanceState != null) {
            mCameraPicturePath = savedInstanceState.getString("cameraPicturePath");
        } else {
            mCameraPicturePath = launchCamera(REQUEST_CAMERA);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisted so that onActivityResult after recreation can still fall back to the prepared
        // location.
        outState.putString("cameraPicturePath", mCameraPicturePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                String filePath = "";
                // A URI returned in the result intent wins. Otherwise the location prepared in
                // launchCamera is used; if neither exists the method returns without popping the
                // page.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    filePath = PhotoSelectUtil.getPath(this, uri);
                } else {
                    if (mCameraPicturePath != null) {
                        filePath = mCameraPicturePath;
                    } else {
                        return;
                    }
                }

                // The media scan broadcast is sent only when PermissionsHelper.a returns true for
                // both storage permission names. In that branch an empty path returns early, with
                // no upload and no pop. When the condition is false the path goes straight to
                // clickOk.
                if(PermissionsHelper.a("android.permission.READ_EXTERNAL_STORAGE") && PermissionsHelper.a("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    if (!TextUtils.isEmpty(filePath)){
                        Uri contentUri = Uri.fromFile(new File(filePath));
                        mediaScanIntent.setData(contentUri);
                        sendBroadcast(mediaScanIntent);
                    } else {
                        return;
                    }
                }

                // clickOk pops the page for an empty path and uploads otherwise.
                clickOk(filePath);

            } else {
                // On cancel, a MediaStore row inserted on Android 10+ is deleted; its stored value
                // starts with the content scheme. Plain file paths are left alone.
                if (mCameraPicturePath != null && mCameraPicturePath.startsWith(ContentResolver.SCHEME_CONTENT)) {
                    getContentResolver().delete(Uri.parse(mCameraPicturePath), null, null);
                }
                popToBack();
            }
        } else {
            // Results for any other request code also close the page.
            popToBack();
        }
    }

    private String launchCamera(final int requestCode) {
        // Re-fetched if unset, because getOutputMediaFile below dereferences mContext.
        if (mContext == null) {
            mContext = StaticContext.getContext();
        }
        // 1: image file
        File f = getOutputMediaFile(1);
        // When no file can be prepared, the method returns null without requesting permission or
        // launching the camera.
        if (f == null) {
            return null;
        } else {
            // mkdir creates only the final directory level.
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdir();
            }
        }
        Uri contentUri = null;
        try {
            // API 29+ inserts a new MediaStore row by display name and MIME type. API 23–28
            // inserts a row whose DATA column is the prepared file path. Below 23, a file URI of
            // that file is used directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                ContentResolver contentResolver = mContext.getContentResolver();
                if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q) {
                    // Names have second resolution, so two captures within the same second get the
                    // same display name, e.g. IMG_yyyyMMdd_HHmmss.jpg.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String fileName = "IMG_" + dateFormat.format(new Date()) + ".jpg";
                    ContentValues contentValue = new ContentValues();
                    contentValue.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                    contentValue.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    contentUri = contentResolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), contentValue);
                } else {
                    ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
                    contentUri = mContext.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            } else {
                contentUri = Uri.fromFile(f);
            }
            // Copied into final locals so the anonymous callbacks can capture them.
            final Uri photoUri = contentUri;
            final ZenvelixTakePhotoActivity activity = this;
            // The capture intent is started only from onPermissionsGranted of these callbacks,
            // with CAMERA as the permission passed.
            PermissionsHelper.a(this, "当您拍照时，需要用到相机权限", new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int permsRequestCode, List<String> perms) {
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The grant flags let the camera app read and write the supplied content
                        // URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // Without EXTRA_OUTPUT, onActivityResult depends on the returned intent
                        // data or on mCameraPicturePath.
                        if (photoUri != null) {
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        }
                        startActivityForResult(intent, requestCode);
                    } catch (Throwable e) {
                        Log.w("StackTrace", e);
                        popToBack();
                    }
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    // Skipped once the activity is finishing. The dialog is posted to the main
                    // looper so it is built on the UI thread.
                    if (!isFinishing()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                new AlertDialogBuilder(activity)
                                        .setMessage("您已经关闭了相机访问权限，为了保证功能可用，请前往系统设置页面>权限>开启")
                                        .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The page is popped before the settings screen
                                                // opens, so returning from settings does not resume
                                                // this capture.
                                                popToBack();
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                // The package URI opens this app's details screen.
                                                intent.setData(Uri.parse("package:" + getPackageName()));
                                                startActivity(intent);
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        popToBack();
                                    }
                                }).show();
                            }
                        });
                    }
                }
            }, Manifest.permission.CAMERA);
        } catch (Throwable e) {
            // Setup errors are only logged; the return value is still derived from contentUri and
            // f below.
            Log.w("StackTrace", e);
        }
        // On Android 10+ the MediaStore content URI is returned instead of a file path
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q) {
            // Null when the MediaStore insert failed or threw before assignment.
            return contentUri != null ? contentUri.toString() : null;
        } else {
            return f.getAbsolutePath();
        }
    }

    private void clickOk(String filePath) {
        // A null or empty path ends the flow without setting a result.
        if (TextUtils.isEmpty(filePath)) {
            popToBack();
            return;
        }

        uploadPhotos(filePath);

    }

    private void popToBack() {
        UniApi.getNavigator().popToBack((Activity)this);
    }

    private void uploadPhotos(String filePath) {
        // The file path is used both as the upload source and as the cache key.
        ZenvelixPhotoUploader zenvelixPhotoUploader = ZenvelixPhotoUploader.createBuilder(StaticContext.getContext()).setFilePath(filePath).setCacheKey(filePath).build(new UploadTaskListener() {
            @Override
            public void onStart(PhotoTask task) {
                // A progress indicator with an empty message stays up until success or failure.
                uiHelper.showProgressLegacy("");
            }

            @Override
            public void onSuccess(PhotoTask task, String resultUrl) {
                uiHelper.dismissProgress();
                // An empty URL dismisses progress but neither sets a result nor pops the page.
                if (!TextUtils.isEmpty(resultUrl)) {


                    // The result is a one-element ArrayList stored under "photos" as a
                    // Serializable in the extras bundle.
                    ArrayList<String> resultList = new ArrayList<>();
                    resultList.add(resultUrl);

                    Intent intent = new Intent();
                    Bundle args = new Bundle();
                    args.putSerializable("photos", resultList);
                    intent.putExtras(args);
                    // setResult runs before popToBack so the caller receives the URL.
                    setResult(Activity.RESULT_OK, intent);
                    popToBack();
                }
            }

            @Override
            public void onFailure(PhotoTask task, String resultUrl) {
                uiHelper.dismissProgress();
                // On failure a toast is shown and the page closes without a result.
                uiHelper.showToastOnUi("上传图片失败",Toast.LENGTH_SHORT);
                popToBack();
            }
        });
        zenvelixPhotoUploader.start();
    }

    // type 1: image (.jpg), type 2: video (.mp4)
    public File getOutputMediaFile(int type) {
        File mediaStorageDir = null;
        // When external storage is mounted, an app-specific pictures subfolder is used, and null
        // is returned if it cannot be created. Otherwise the internal files directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mediaStorageDir = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sampleapp");
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                return null;
            }
        } else {
            mediaStorageDir = mContext.getFilesDir();
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = dateFormat.format(new Date());
        File mediaFile;
        // Any type other than 1 or 2 returns null, which makes launchCamera abort.
        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else if (type == 2) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    @Override
    public String getPageName() {
        // No page name is reported for this page.
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        // No page SPM value is reported either.
        return null;
    }

}
