/*
 * Wraps the OSS SDK for STS-based transfers: initBucket takes the shared service held by
 * OssUitlSTS and uses the given index to pick the bucket and CDN host. downloadFile, uploadFile
 * and getResourceUrl all use that service and bucket, so initBucket has to come first. Downloads
 * register their TaskHandler in the OssUitlSTS registry, keyed by the output path, and remove it
 * when they finish. Uploads pick a content type from bizType and the object key's suffix, then run
 * a resumable background upload. Each outcome reaches OssUploadCallBack with the key, an http host
 * URL and the bucket name.
 */
package com.taobao.trip.flutter.commonui.oss;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.taobao.trip.commonservice.utils.oss.OssUploadCallBack;

import mivevan.android.uniapi.UniApi;

public class OSSAndroidFileOperatorSTS {

    /**
     * Both are set by initBucket; ossBucket stays unset when the STS entry has an empty bucket
     * name.
     */
    private OSSService ossService;
    private OSSBucket ossBucket;
    private static String TAG = "OSSAndroidFileOperatorSTS";

    public void initBucket(int index) {
        // Reuses the static service already held by OssUitlSTS, and initializes it for this index
        // only when it is still null.
        ossService = OssUitlSTS.ossService;
        if (ossService == null) {
            OssUitlSTS.getInstance().initOssService(index);
            ossService = OssUitlSTS.ossService;
        }
        // The same index selects the STS entry for both the bucket name and the CDN host below.
        String bucketName = OssUitlSTS.getInstance().getStsInfos().get(index).getBucketNameSTS();
        if (!TextUtils.isEmpty(bucketName)){
            ossBucket = ossService.getOssBucket(bucketName);
        }
        if (ossBucket != null){
            ossBucket.setCdnAccelerateHostId(OssUitlSTS.getInstance().getStsInfos().get(index).getHost());
        }
    }

    /**
     * 下载文件
     *
     * @param resourceName 源文件路径
     * @param outPutPath   输出文件路径
     * @param callBack     上传回调
     */
    public void downloadFile(String resourceName, final String outPutPath, final OssUploadCallBack callBack) {
        // The output path also serves as the key for this download's handler in the shared
        // registry.
        String localFile = outPutPath;
        OSSFile ossFile = ossService.getOssFile(ossBucket, resourceName);
        UniApi.getLogger().d("Woodpecker", ossFile.getResourceURL());
        final TaskHandler taskHandler = ossFile.downloadToInBackground(localFile, new GetFileCallback() {
            @Override
            public void onSuccess(String requestId, String storagePath) {
                UniApi.getLogger().d(TAG, "[onSuccess] - " + requestId + " storage path: " + storagePath);
                callBack.onSuccess(requestId, "http://" + ossBucket.getBucketHostId(), ossBucket.getBucketName());
                // Finished downloads, whether they succeed or fail, are dropped from the shared
                // handler registry.
                OssUitlSTS.getInstance().removeTaskHandler(storagePath);
            }
            @Override
            public void onProgress(String key, int byteCount, int totalSize) {
                UniApi.getLogger().d(TAG, "[onProgress] - current download: "
                        + key + " bytes:" + byteCount + " in total:" + totalSize);
                callBack.onProgress(key, byteCount, totalSize);
            }
            @Override
            public void onFailure(String key, OSSException ossException) {
                UniApi.getLogger().e(TAG, "[onFailure] - download " + key
                        + " failed!\n" + ossException.toString());
                callBack.onFailure(key, ossException.getMessage());
                OssUitlSTS.getInstance().removeTaskHandler(localFile);
                Log.w("StackTrace", ossException);
            }
        });
        // Registered after the background download has been started, keyed by the output path.
        OssUitlSTS.getInstance().putTaskHandler(localFile, taskHandler);
    }

    /**
     * 上传文件
     *
     * @param loadFilePath    待上传的文件的本地路径
     * @param requestId   上传的指定的名称
     * @param upLoadCallBack 上传回调
     */
    public void uploadFile(String loadFilePath, final String requestId, final OssUploadCallBack upLoadCallBack, int bizType) {
        // requestId is used as the object key inside the bucket.
        OSSFile ossFile = ossService.getOssFile(ossBucket, requestId);
        try {
            // An unrecognized bizType leaves the content type empty.
            String contentType = "";
            if (bizType == 1){
                // The last dot-separated part is the suffix: "a/pic.PNG" splits to ["a/pic",
                // "PNG"] and gives image/png, while "pic.webp" or a key with no dot falls through
                // to image/jpeg.
                String[] picStr = requestId.split("\\.");
                for (String part : picStr){
                    UniApi.getLogger().d("Need", "###listPicNames:" + part);
                }
                if (picStr != null && picStr.length >= 1){
                    String suffix = picStr[picStr.length - 1];
                    if (suffix.contains("jpg") || suffix.contains("JPG") || suffix.contains("JPEG") || suffix.contains("jpeg")){
                        contentType = "image/jpeg";
                    } else if (suffix.contains("png") || suffix.contains("PNG")) {
                        contentType = "image/png";
                    }else {
                        contentType = "image/jpeg";
                    }
                }else {
                    contentType = "image/jpeg";
                }
            }
            else if (bizType == 2){
                contentType = "video/mpeg4";
            }
            else if (bizType == 3){
                contentType = "application/zip";
            }else if (bizType == 4){
                contentType = "text/plain";
            }
            // The local file and content type must be set before the upload is started.
            ossFile.setUploadFilePath(loadFilePath, contentType);
            // 此处可以进行直接上传或分片上传
            ossFile.ResumableUploadInBackground(new SaveCallback() {
                @Override
                public void onSuccess(String key) {
                    ossService.getOssFile(ossBucket, key);
                    Log.d(TAG, "[onSuccess] - " + key + " upload success!");
                    upLoadCallBack.onSuccess(key, "http://"+ossBucket.getBucketHostId() , ossBucket.getBucketName());
                }
                @Override
                public void onProgress(String key, int byteCount, int totalSize) {
                    Log.d(TAG, "[onProgress] - current upload " + key + " bytes: " + byteCount + " in total: " + totalSize);
                    upLoadCallBack.onProgress(key, byteCount, totalSize);
                }
                @Override
                public void onFailure(String key, OSSException ossException) {
                    // A missing exception object still produces a failure callback, with a fixed
                    // message.
                    if (ossException != null){
                        Log.e(TAG, "[onFailure] - upload " + key + " failed!\n" + ossException.toString());
                        Log.w("StackTrace", ossException);
                        upLoadCallBack.onFailure(key, ossException.getMessage());
                    }else{
                        upLoadCallBack.onFailure(key, "上传失败，异常为空");
                    }
                }
            });
        } catch (Exception e) {
            Log.w("StackTrace", e);
            upLoadCallBack.onFailure(requestId, e.getMessage());
        }
    }

    //    获取Url地址
    public String getResourceUrl(String url) {
        OSSFile ossFile = ossService.getOssFile(ossBucket, url);
        if (ossFile != null) {
            // Passes 60 * 60 = 3600 as the validity argument; when no file object comes back, an
            // empty string is returned instead.
            return ossFile.getResourceURL(url, 60 * 60);
        }
        return "";
    }
}
