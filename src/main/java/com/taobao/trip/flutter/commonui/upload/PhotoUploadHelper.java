package com.taobao.trip.flutter.commonui.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

/**
 * Uploads a batch of photos: each is compressed on a background task, and its compressed copy is
 * handed to one UploadFileWorker. Returned URLs are matched back to the photos by the compressed
 * file path, and the batch is reported once every photo has an upload result or failed to
 * compress. With checkLogin, nothing is uploaded while the user is signed out.
 */
public class PhotoUploadHelper {
    /**
     * Failure types given to onUploadFailed.
     */
    public static final int ErrNotLogin = 1;
    public static final int ErrNoValidFile = 2;

    public interface OnUploadPhotoCallback {
        void onUploadStart();

        /**
         * The photos of the batch, each with its upload URL, or none where its upload failed.
         */
        void onUploadSuccess(ArrayList<PhotoModel> photos);

        void onUploadFailed(int photoHelperType, String message);
    }

    private final Context context;
    private final boolean checkLogin;
    private OnUploadPhotoCallback callback;
    private UploadFileWorker uploadWorker;
    private ArrayList<PhotoModel> uploadPhotos;
    /**
     * Photos of the current batch still owed a result.
     */
    private int pendingCount = 0;

    private final UploadFileWorker.OnPhotoUploadListener uploadListener = new UploadFileWorker.OnPhotoUploadListener() {
        @Override
        public void onUploadError(String error, String description, String filePath) {
            log("upload fail " + filePath + " " + error + "," + description);
            handleUploadResult(null, null);
        }

        @Override
        public void onUploadFinish(UploadFileInfo fileInfo, String response) {
            String filePath = fileInfo == null ? null : fileInfo.getFilePath();
            log("upload ok " + filePath + "[" + response + "]");
            // The compressed copy is not needed once uploaded.
            if (filePath != null) {
                new File(filePath).delete();
            }
            handleUploadResult(filePath, response);
        }
    };

    public PhotoUploadHelper(Context context, boolean checkLogin) {
        this.context = context;
        this.checkLogin = checkLogin;
    }

    public void setOnUploadPhotoCallback(OnUploadPhotoCallback callback) {
        this.callback = callback;
    }

    /**
     * The caller's list is kept, not copied: upload URLs are written into its PhotoModels and the
     * same list comes back in onUploadSuccess. onUploadStart comes first, also before a failure.
     */
    public void upload(ArrayList<PhotoModel> photos) {
        if (callback != null) {
            callback.onUploadStart();
        }
        if (photos == null || photos.isEmpty()) {
            fail(ErrNoValidFile, "图片信息有误");
            return;
        }
        Login login = UniApi.getLogin();
        boolean signedIn = login != null && login.hasLogin();
        if (checkLogin && !signedIn) {
            log("user not login");
            fail(ErrNotLogin, "用户未登陆");
            return;
        }
        // The worker is made once, with the session of the user signed in at that moment.
        if (uploadWorker == null) {
            uploadWorker = new UploadFileWorker();
            if (signedIn) {
                uploadWorker.initUpload(login.getSid(), login.getUserEcode(), login.getUserId(), login.getUserNick(), true);
            } else {
                uploadWorker.initUpload(null, null, null, "", false);
            }
            uploadWorker.setPhotoUploadListener(uploadListener);
        }
        uploadPhotos = photos;
        pendingCount = photos.size();
        new CompressAndUploadTask().execute();
    }

    private void fail(int type, String message) {
        if (callback != null) {
            callback.onUploadFailed(type, message);
        }
    }

    /**
     * Every photo whose compressed copy has the uploaded path gets the URL. A null path only
     * counts the photo as done.
     */
    private void handleUploadResult(String path, String url) {
        if (!TextUtils.isEmpty(path) && uploadPhotos != null) {
            for (PhotoModel photoModel : uploadPhotos) {
                if (path.equals(photoModel.getUploadFilePath())) {
                    photoModel.setUploadUrl(url);
                }
            }
        }
        pendingCount--;
        if (pendingCount == 0 && callback != null) {
            callback.onUploadSuccess(uploadPhotos);
        }
    }

    private void log(String message) {
        UniApi.getLogger().d("photoselect", message);
    }

    /**
     * Compresses off the main thread, then queues the uploads on the main thread. A photo whose
     * compression gives nothing counts as done; if none could be compressed the batch fails.
     */
    private class CompressAndUploadTask extends AsyncTask<Void, Void, List<String>> {

        @Override
        protected List<String> doInBackground(Void... voids) {
            List<String> paths = new ArrayList<>();
            for (PhotoModel photoModel : uploadPhotos) {
                String path = null;
                try {
                    path = uploadWorker.compressImage(context, photoModel.getOriginalPath());
                } catch (Throwable e) {
                    UniApi.getLogger().e("PhotoUploadHelper", e);
                }
                paths.add(path);
            }
            return paths;
        }

        @Override
        protected void onPostExecute(List<String> paths) {
            boolean started = false;
            for (int i = 0; i < paths.size(); i++) {
                String path = paths.get(i);
                if (!TextUtils.isEmpty(path)) {
                    uploadPhotos.get(i).setUploadFilePath(path);
                    started = true;
                } else {
                    pendingCount--;
                }
            }
            if (!started) {
                fail(ErrNoValidFile, "图片信息有误");
                return;
            }
            for (int i = 0; i < paths.size(); i++) {
                if (!TextUtils.isEmpty(paths.get(i))) {
                    uploadWorker.uploadFile(paths.get(i));
                }
            }
        }
    }
}
