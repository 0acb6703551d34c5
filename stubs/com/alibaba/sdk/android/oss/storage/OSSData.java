// Replacement for the OSS SDK's in-memory object: uploads bytes held by the app.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OperationCode;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.Future;

public class OSSData extends NormalDataObject {

    private byte[] data;

    public OSSData(OSSBucket bucket, String objectKey) {
        super(bucket, objectKey);
    }

    public void setData(byte[] data, String contentType) {
        this.data = data;
        setContentType(contentType);
    }

    @Override
    InputStream openContent() {
        return data == null ? null : new ByteArrayInputStream(data);
    }

    @Override
    long contentLength() {
        return data == null ? 0 : data.length;
    }

    public TaskHandler uploadInBackground(SaveCallback callback) {
        Future<?> future = esService.submit(new OSSAsyncTask(this, OperationCode.SAVE, callback));
        return new TaskHandler(cancelFlag, future);
    }
}
