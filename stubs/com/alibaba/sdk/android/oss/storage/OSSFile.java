// Replacement for the OSS SDK's file object: uploads a local file and downloads the object to a local file.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.OSSCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OperationCode;
import com.alibaba.sdk.android.oss.util.OSSToolKit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Future;

public class OSSFile extends NormalDataObject {

    private String uploadFilePath;
    private String downloadFilePath;

    public OSSFile(OSSBucket bucket, String objectKey) {
        super(bucket, objectKey);
    }

    /**
     * The plain URL of the object.
     */
    public String getResourceURL() {
        return OSSToolKit.objectUrl(labeledBucket, objectKey, true);
    }

    /**
     * A path with no file behind it makes the upload fail.
     */
    public void setUploadFilePath(String filePath, String contentType) {
        this.uploadFilePath = filePath;
        setContentType(contentType);
    }

    @Override
    InputStream openContent() throws Exception {
        return uploadFilePath == null ? null : new FileInputStream(uploadFilePath);
    }

    @Override
    long contentLength() {
        return uploadFilePath == null ? 0 : new File(uploadFilePath).length();
    }

    /**
     * Uploads the whole file with one PUT; an interrupted upload starts again from the beginning.
     */
    public TaskHandler ResumableUploadInBackground(SaveCallback callback) {
        // Unlike the OSS SDK, whose resumable upload sends the file in multipart chunks and can
        // resume from the last finished part, this queues the same single-PUT SAVE task as a plain
        // upload.
        Future<?> future = esService.submit(new OSSAsyncTask(this, OperationCode.SAVE, callback));
        return new TaskHandler(cancelFlag, future);
    }

    public TaskHandler downloadToInBackground(String localFilePath, GetFileCallback callback) {
        this.downloadFilePath = localFilePath;
        Future<?> future = esService.submit(new OSSAsyncTask(this, OperationCode.GET_FILE, callback));
        return new TaskHandler(cancelFlag, future);
    }

    /**
     * GETs the object into the download path, reporting progress; returns the path.
     */
    String downloadTo(OSSCallback callback) throws Exception {
        method = HttpMethod.GET;
        HttpResponse response = syncRequest(generateRequest());
        HttpEntity entity = response.getEntity();
        File target = new File(downloadFilePath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long total = entity.getContentLength();
        InputStream in = entity.getContent();
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buf = new byte[8192];
            int n;
            int done = 0;
            while ((n = in.read(buf)) != -1) {
                if (cancelFlag.get()) {
                    throw new OSSException(bucketName, objectKey, "download cancelled");
                }
                out.write(buf, 0, n);
                done += n;
                callback.onProgress(objectKey, done, (int) total);
            }
        } finally {
            out.close();
            in.close();
        }
        return downloadFilePath;
    }
}
