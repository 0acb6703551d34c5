/*
 * Compresses a batch of PhotoModel images off the main thread, uploads the compressed copies
 * through an UploadFileWorker, and writes each returned URL back onto its model. startUploadFile
 * stores the batch. uploadFile checks the login state and builds the worker once.
 * CompressAndUploadAsyncTask then compresses in doInBackground and queues the uploads in
 * onPostExecute. Worker callbacks arrive through uploadListener and feed handleUploadResult, which
 * counts down NumUploadPhoto and reports completion when the count reaches zero.
 * mFlagUploadCompleted is false while a batch is in flight, and cancelUndone checks it.
 */
package com.taobao.trip.commonbusiness.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class PhotoUploadHelper {
    public static final int ErrNone = 0;
    public static final int ErrNotLogin = 1;
    public static final int ErrNoValidFile = 2;

    public interface OnUploadPhotoCallback {
        void onUploadPhotoComplete(ArrayList<PhotoModel> list);

        void onUploadPhotoFailed(int errorCode, String errorMsg);

        void onUploadPhotoStart();
    }

    public OnUploadPhotoCallback mUploadCallback;
    Context mActivity;
    /**
     * True while idle. uploadFile sets it false, and it returns to true on a login failure, when
     * every compression fails, or when the last outcome is counted.
     */
    boolean mFlagUploadCompleted = true;
    /**
     * Number of outcomes still pending in the current batch. It is set to the batch size in
     * uploadFile, then decremented once per failed compression and once per upload success or
     * error.
     */
    private int NumUploadPhoto = 0;
    private ArrayList<PhotoModel> mUploadPhotos;
    /**
     * Built on the first upload with the session of the account logged in at that moment, then
     * reused for later batches.
     */
    private UploadFileWorker mUploadWorker;
    UploadFileWorker.OnPhotoUploadListener uploadListener = new UploadFileWorker.OnPhotoUploadListener() {
        // The error carries no file path, so the count still drops but no model gets a URL.
        public void onError(String errType, String erroCode, String msg) {
            PhotoUploadHelper.this.Debug("Upload Fail errType:" + errType + ",errCode:" + erroCode + "," + "errMsg" + msg);
            PhotoUploadHelper.this.handleUploadResult(false, null, null);
        }

        public void onFinish(UploadFileInfo fileInfo, String url) {
            String filePath = fileInfo.getFilePath();
            PhotoUploadHelper.this.Debug("Upload ok " + filePath + "[" + url + "]");
            // This path is the compressed temp copy from compressFile, not the original, so the
            // copy is removed once uploaded. The matching below uses only the path string.
            new File(filePath).delete();
            PhotoUploadHelper.this.handleUploadResult(true, filePath, url);
        }

        public void onProgress(int progress) {
        }

        public void onStart() {
        }
    };

    public PhotoUploadHelper(Context context) {
        this.mActivity = context;
    }

    protected void Debug(String msg) {
        UniApi.c().d("photoselect", msg);
    }

    /**
     * Returns false when no batch is running or no worker exists. Otherwise it asks the worker to
     * drop its pending tasks and leaves the flag, the count and the callbacks as they are.
     */
    public boolean cancelUndone() {
        if (this.mFlagUploadCompleted || this.mUploadWorker == null) {
            return false;
        }
        this.mUploadWorker.cancelUndoneTask();
        return true;
    }

    public void setOnUploadPhotoCallback(OnUploadPhotoCallback callback) {
        this.mUploadCallback = callback;
    }

    public void startUploadFile(PhotoModel model) {
        if (model == null) {
            if (this.mUploadCallback != null) {
                this.mUploadCallback.onUploadPhotoFailed(ErrNoValidFile, "图片信息有误");
            }
            return;
        }
        // The list object is reused. If it is a list a caller passed to the other overload, that
        // caller's list is cleared and refilled here.
        if (this.mUploadPhotos == null) {
            this.mUploadPhotos = new ArrayList<>();
        } else {
            this.mUploadPhotos.clear();
        }
        this.mUploadPhotos.add(model);
        uploadFile();
    }

    public void startUploadFile(ArrayList<PhotoModel> fileInfo) {
        if (fileInfo == null || fileInfo.size() == 0) {
            if (this.mUploadCallback != null) {
                this.mUploadCallback.onUploadPhotoFailed(ErrNoValidFile, "图片信息有误");
            }
            return;
        }
        // The caller's list is kept by reference. Its PhotoModels get their upload path and URL
        // set in place, and the same list is handed back in onUploadPhotoComplete.
        this.mUploadPhotos = fileInfo;
        uploadFile();
    }

    void uploadFile() {
        this.mFlagUploadCompleted = false;
        // Start is reported before the login check, so a caller that is not logged in sees
        // onUploadPhotoStart followed by onUploadPhotoFailed with ErrNotLogin.
        if (this.mUploadCallback != null) {
            this.mUploadCallback.onUploadPhotoStart();
        }
        Login accountManager = UniApi.d();
        if (accountManager == null || !accountManager.f()) {
            Debug("user not login");
            this.mFlagUploadCompleted = true;
            if (this.mUploadCallback != null) {
                this.mUploadCallback.onUploadPhotoFailed(ErrNotLogin, "用户未登陆");
                return;
            }
            return;
        }
        if (this.mUploadWorker == null) {
            String sid = accountManager.getSid();
            String ecode = accountManager.getUserEcode();
            String user_id = accountManager.getUserId();
            String nick = accountManager.getUserNick();
            Debug(user_id + "/" + nick);
            this.mUploadWorker = new UploadFileWorker();
            this.mUploadWorker.initUpload(sid, ecode, user_id, nick, this.mActivity);
            this.mUploadWorker.setOnPhotoUploadListener(this.uploadListener);
        }
        // The count must be set before the task starts, because onPostExecute and the upload
        // callbacks decrement it.
        this.NumUploadPhoto = this.mUploadPhotos.size();
        new CompressAndUploadAsyncTask().execute(new Void[0]);
    }

    /**
     * Reports completion at once with the models unchanged, without compressing or uploading
     * anything.
     */
    void uploadFile1() {
        Debug("without upload...");
        this.mFlagUploadCompleted = true;
        if (this.mUploadCallback != null) {
            this.mUploadCallback.onUploadPhotoComplete(this.mUploadPhotos);
        }
    }

    /**
     * Called once per queued upload. Example: with three photos where one compression fails,
     * onPostExecute takes the count from 3 to 2, and the two upload callbacks take it to 0, which
     * fires onUploadPhotoComplete. Completion fires even when uploads errored, so callers must
     * check each model's upload URL.
     */
    void handleUploadResult(boolean ok, String path, String url) {
        if (ok) {
            Debug("matchUrl [" + path + "][" + url + "]");
            if (!TextUtils.isEmpty(path) && this.mUploadPhotos != null) {
                Iterator<PhotoModel> iterator = this.mUploadPhotos.iterator();
                while (iterator.hasNext()) {
                    PhotoModel photoModel = iterator.next();
                    // Matches on the compressed path that onPostExecute stored on the model.
                    if (path.equals(photoModel.getUploadFilePath())) {
                        photoModel.setUploadUrl(url);
                    }
                }
            }
        }
        this.NumUploadPhoto--;
        if (this.NumUploadPhoto <= 0) {
            String msg = "afterSelectImage [";
            if (this.mUploadPhotos != null && this.mUploadPhotos.size() != 0) {
                Map<String, String> paramsUrl = new HashMap<>();
                int urlCount = 0;
                Iterator<PhotoModel> iterator = this.mUploadPhotos.iterator();
                while (iterator.hasNext()) {
                    PhotoModel photoModel = iterator.next();
                    if (!TextUtils.isEmpty(photoModel.getUploadUrl())) {
                        urlCount++;
                        // Keys are numbered only over models that got a URL. For example, when the
                        // second of three models has none, the others become pict1 and pict2.
                        paramsUrl.put("pict" + String.valueOf(urlCount), photoModel.getUploadUrl());
                    }
                }
                if (paramsUrl.size() > 0) {
                    msg = msg + JSON.toJSONString(paramsUrl);
                }
            }
            Debug(msg + "]");
            this.mFlagUploadCompleted = true;
            if (this.mUploadCallback != null) {
                this.mUploadCallback.onUploadPhotoComplete(this.mUploadPhotos);
            }
        }
    }

    class CompressAndUploadAsyncTask extends AsyncTask<Void, Void, List<String>> {
        CompressAndUploadAsyncTask() {
        }

        /**
         * Runs on a background thread and reads mUploadPhotos and mUploadWorker from there.
         * compressFile also returns null for an invalid or undecodable file.
         */
        protected List<String> doInBackground(Void... voids) {
            List<String> list = new ArrayList<>();
            PhotoUploadHelper.this.Debug("cps xyz:before compress" + System.currentTimeMillis());
            // Each photo has its own try, so a throw records null for that photo and the list
            // keeps the same length as mUploadPhotos.
            Iterator<PhotoModel> iterator1 = PhotoUploadHelper.this.mUploadPhotos.iterator();
            while (iterator1.hasNext()) {
                PhotoModel photoModel = iterator1.next();
                try {
                    list.add(PhotoUploadHelper.this.mUploadWorker.compressFile(PhotoUploadHelper.this.mActivity, photoModel.getOriginalPath()));
                } catch (Throwable e) {
                    UniApi.c().e("CompressAndUploadAsyncTask", e);
                    list.add(null);
                }
            }
            PhotoUploadHelper.this.Debug("cps xyz:end compress" + System.currentTimeMillis());
            return list;
        }

        protected void onPostExecute(List<String> photoPaths) {
            super.onPostExecute(photoPaths);
            PhotoUploadHelper.this.Debug("compressFiels " + photoPaths.size() + "-" + PhotoUploadHelper.this.NumUploadPhoto);
            boolean flag = false;
            PhotoUploadHelper.this.Debug("start upload" + System.currentTimeMillis());
            // Index i lines up with mUploadPhotos because doInBackground added exactly one entry
            // per photo.
            for (int i = 0; i < photoPaths.size(); i++) {
                String path = photoPaths.get(i);
                if (!TextUtils.isEmpty(path)) {
                    PhotoUploadHelper.this.mUploadWorker.uploadFile(path);
                    ((PhotoModel) PhotoUploadHelper.this.mUploadPhotos.get(i)).setUploadFilePath(path);
                    flag = true;
                } else {
                    PhotoUploadHelper photoUploadHelper = PhotoUploadHelper.this;
                    photoUploadHelper.NumUploadPhoto--;
                }
            }
            PhotoUploadHelper.this.Debug("end upload" + System.currentTimeMillis());
            // The failure callback fires only when every compression failed. If any upload was
            // queued, the outcome comes through handleUploadResult instead.
            if (PhotoUploadHelper.this.NumUploadPhoto == 0 && !flag) {
                PhotoUploadHelper.this.mFlagUploadCompleted = true;
                if (PhotoUploadHelper.this.mUploadCallback != null) {
                    PhotoUploadHelper.this.mUploadCallback.onUploadPhotoFailed(ErrNoValidFile, "图片信息有误");
                }
            }
        }
    }
}
