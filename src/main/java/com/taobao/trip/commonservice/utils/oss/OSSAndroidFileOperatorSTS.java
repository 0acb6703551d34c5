package com.taobao.trip.commonservice.utils.oss;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.NormalDataObject;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;

import mivevan.android.uniapi.UniApi;

public class OSSAndroidFileOperatorSTS {

    /**
     * Stays null until initialisation finds a non-empty bucket name for the type.
     */
    private OSSBucket ossBucket;
    private OSSService ossService;


    public OSSAndroidFileOperatorSTS() {
    }

    /**
     * Blocks the calling thread for 30 * 1000 ms; an interruption only gets logged and the method
     * returns early.
     */
    public void delay() {
        try {
            Thread.sleep(30 * 1000);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
    }

    /**
     * 根据远端访问路径下载oss上的文件
     */
    public void downloadFileByObjectKey(String objectKey, final String filePath, final OssUploadCallBack callBackInterface) {
        OSSFile fileObject = ossService.getOssFile(ossBucket, objectKey);
        UniApi.getLogger().d("Woodpecker", fileObject.getResourceURL());
        // The download runs in the background; the returned handle is registered under filePath
        // only after this call returns.
        TaskHandler handler = fileObject.downloadToInBackground(filePath, new GetFileCallback() {
            @Override
            public void onFailure(String objectKey, OSSException ossException) {
                UniApi.getLogger().e("OSSAndroidFileOperatorSTS", new StringBuilder().append("[onFailure] - download ").append(objectKey).append(" failed!\n").append(ossException.toString()).toString());
                callBackInterface.onFailure(objectKey, ossException.getMessage());
                OssUitlSTS.getInstance().removeTask(filePath);
                Log.w("StackTrace", ossException);
            }

            @Override
            public void onProgress(String objectKey, int currentSize, int totalSize) {
                UniApi.getLogger().d("OSSAndroidFileOperatorSTS", new StringBuilder().append("[onProgress] - current download: ").append(objectKey).append(" bytes:").append(currentSize).append(" in total:").append(totalSize).toString());
                callBackInterface.onProgress(objectKey, currentSize, totalSize);
            }

            @Override
            public void onSuccess(String path, String responseHeaders) {
                UniApi.getLogger().d("OSSAndroidFileOperatorSTS", "[onSuccess] - " + path + " storage path: " + responseHeaders);
                callBackInterface.onSuccess(path, new StringBuilder("http://").append(ossBucket.getBucketHostId()).toString(), ossBucket.getBucketName());
                OssUitlSTS.getInstance().removeTask(responseHeaders);
            }

        });

        OssUitlSTS.getInstance().addTask(filePath, handler);
    }

    /**
     * Asks the SDK for a resource URL with 3600 as the validity argument, and returns an empty
     * string when no file object is returned.
     */
    public String getResourceUrl(String objectKey) {
        NormalDataObject ossFile = ossService.getOssFile(ossBucket, objectKey);
        if (ossFile != null) {
            return ossFile.getResourceURL(objectKey, 3600);
        }
        return "";
    }

    /**
     * Reuses the static OssUitlSTS.ossService when it exists, otherwise initialises it by STS for
     * this type first, so repeated calls share one service.
     */
    public void initeOssAndroidFileOperator(int type) {
        ossService = OssUitlSTS.ossService;
        if (ossService == null) {
            OssUitlSTS.getInstance().initOssServiceBySTS(type);
            ossService = OssUitlSTS.ossService;
        }
        // Requires an OssSTSInfo entry for this type in OssUitlSTS's info collection; the cast and
        // getBucketNameSTS are applied to whatever get(type) returns.
        String bucketNameSTS = ((OssSTSInfo) OssUitlSTS.getInstance().getOssInfo().get(type)).getBucketNameSTS();
        // With an empty bucket name the previous ossBucket is kept, which is null on a first call,
        // and the CDN step below is then skipped.
        if (!TextUtils.isEmpty(bucketNameSTS))
            ossBucket = ossService.getOssBucket(bucketNameSTS);
        // getHost on OssSTSInfo prefixes the bucket name unless the host is a public aliyuncs.com
        // or the test domain.
        if (ossBucket != null)
            ossBucket.setCdnAccelerateHostId(((OssSTSInfo) OssUitlSTS.getInstance().getOssInfo().get(type)).getHost());

    }

    /**
     * 根据byte[] 上传oss文件到服务端
     */
    public void uploadByByteArray(byte[] data, String objectKey, final OssUploadCallBack callBack) {
        // The whole array is uploaded as a generic binary object under objectKey.
        OSSData ossData = ossService.getOssData(ossBucket, objectKey);
        ossData.setData(data, "application/octet-stream");
        ossData.uploadInBackground(new SaveCallback() {
            @Override
            public void onFailure(String objectKey, OSSException ossException) {
                // A null exception still produces a failure callback, with a fixed message in
                // place of the exception text.
                if (ossException != null) {
                    UniApi.getLogger().e("OSSAndroidFileOperatorSTS", new StringBuilder().append("[onFailure] - upload ").append(objectKey).append(" failed!\n").append(ossException.toString()).toString());
                    callBack.onFailure(objectKey, ossException.getMessage());
                } else {
                    callBack.onFailure(objectKey, "上传失败，异常为空");
                }
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {
                UniApi.getLogger().d("OSSAndroidFileOperatorSTS", new StringBuilder().append("[onProgress] - current upload ").append(objectKey).append(" bytes: ").append(byteCount).append(" in total: ").append(totalSize).toString());
                callBack.onProgress(objectKey, byteCount, totalSize);
            }

            @Override
            public void onSuccess(String objectKey) {
                UniApi.getLogger().d("OSSAndroidFileOperatorSTS", "[onSuccess] - " + objectKey + " upload success!");
                callBack.onSuccess(objectKey, new StringBuilder("http://").append(ossBucket.getBucketHostId()).toString(), ossBucket.getBucketName());
            }
        });
    }

    /**
     * 根据文件路径上传文件到oss
     */
    public void uploadFileByPath(final String filePath, final String objectKey, final OssUploadCallBack callBack, int fileType) {
        final OSSFile fileObject = ossService.getOssFile(ossBucket, objectKey);
        try {
            // Any fileType other than 1 to 4 leaves the content type as an empty string.
            String rateTypeStr = "";
            if (fileType == 1) {//图片上传
                // Takes the text after the last dot as the extension, matched by substring. For
                // "a.b.PNG" the last part is "PNG", giving image/png. For "photo" the only part is
                // "photo", which falls back to image/jpeg. For "..." split returns no parts, so
                // the length check fails and the jpeg default stays.
                String[] listPicNames = objectKey.split("\\.");
                for (String lalala : listPicNames) {
                    UniApi.getLogger().d("Need", "###listPicNames:" + lalala);
                }
                String tipUrlType = "image/jpeg";
                if (listPicNames.length - 1 >= 0) {
                    String posOfPicName = listPicNames[listPicNames.length - 1];
                    if (posOfPicName.contains("jpg") || posOfPicName.contains("JPG") || posOfPicName.contains("JPEG") || posOfPicName.contains("jpeg")) {
                        tipUrlType = "image/jpeg";
                    } else if (posOfPicName.contains("png") || posOfPicName.contains("PNG")) {
                        tipUrlType = "image/png";
                    } else
                        tipUrlType = "image/jpeg";
                }
                rateTypeStr = tipUrlType;
            } else if (fileType == 2) {//视频上传
                rateTypeStr = "video/mpeg4";
            } else if (fileType == 3) {//压缩文件上传
                rateTypeStr = "application/zip";
            } else if (fileType == 4) {//文本文件上传
                rateTypeStr = "text/plain";
            }
            fileObject.setUploadFilePath(filePath, rateTypeStr);
            // A resumable upload. An exception thrown while setting it up is caught below, logged
            // and reported to the caller through onFailure.
            fileObject.ResumableUploadInBackground(new SaveCallback() {
                @Override
                public void onFailure(String objectKey, OSSException ossException) {
                    if (ossException != null) {
                        Log.e("OSSAndroidFileOperatorSTS", new StringBuilder().append("[onFailure] - upload ").append(objectKey).append(" failed!\n").append(ossException.toString()).toString());//这里不用处理，直接抛给用户层了；
                        Log.w("StackTrace", ossException);
                        callBack.onFailure(objectKey, ossException.getMessage());
                    } else {
                        callBack.onFailure(objectKey, "上传失败，异常为空");
                    }
                }

                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {
                    Log.d("OSSAndroidFileOperatorSTS", new StringBuilder().append("[onProgress] - current upload ").append(objectKey).append(" bytes: ").append(byteCount).append(" in total: ").append(totalSize).toString());
                    callBack.onProgress(objectKey, byteCount, totalSize);
                }

                @Override
                public void onSuccess(String objectKey) {
                    ossService.getOssFile(ossBucket, objectKey);
                    Log.d("OSSAndroidFileOperatorSTS", "[onSuccess] - " + objectKey + " upload success!");
                    callBack.onSuccess(objectKey, new StringBuilder("http://").append(ossBucket.getBucketHostId()).toString(), ossBucket.getBucketName());
                }
            });
        } catch (Exception e) {
            Log.w("StackTrace", e);
            callBack.onFailure(objectKey, e.getMessage());
        }
    }
}
