// Replacement for the OSS SDK's plain (non-multipart) object: uploads its content with one signed PUT and gives
// signed URLs for it.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.GenericProgressHandler;
import com.alibaba.sdk.android.oss.callback.OSSCallback;
import com.alibaba.sdk.android.oss.model.MeasuableInputStream;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.util.OSSToolKit;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.InputStreamEntity;

import java.io.InputStream;

public abstract class NormalDataObject extends BaseObject {

    public NormalDataObject(OSSBucket bucket, String objectKey) {
        super(bucket, objectKey);
    }

    /**
     * The content to upload and its length; null when there is none.
     */
    abstract InputStream openContent() throws Exception;

    abstract long contentLength();

    /**
     * A signed GET URL of the object valid for expireSeconds, or the plain URL when there are no credentials.
     */
    public String getResourceURL(String objectKey, int expireSeconds) {
        String url = OSSToolKit.objectUrl(labeledBucket, objectKey, true);
        String query = OSSToolKit.presignQuery(bucketName, objectKey, OSSClient.getFixedTimeMillis() / 1000 + expireSeconds);
        return query == null ? url : url + "?" + query;
    }

    /**
     * Sends the content with one PUT, reporting progress to the callback.
     */
    void upload(final OSSCallback callback) throws Exception {
        InputStream content = openContent();
        if (content == null) {
            throw new OSSException(bucketName, objectKey, "nothing to upload");
        }
        final long length = contentLength();
        method = HttpMethod.PUT;
        HttpPut put = (HttpPut) generateRequest();
        MeasuableInputStream measured = new MeasuableInputStream(content, new GenericProgressHandler() {
            @Override
            public void onProgress(int seq, int current, int max) {
                callback.onProgress(objectKey, current, max);
            }
        }, (int) length);
        measured.setSwitch(cancelFlag);
        put.setEntity(new InputStreamEntity(measured, length));
        try {
            HttpResponse response = syncRequest(put);
            OSSToolKit.consumeResponseEntity(response);
        } finally {
            content.close();
        }
    }
}
