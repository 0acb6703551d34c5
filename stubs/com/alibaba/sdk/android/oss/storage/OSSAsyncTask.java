// Replacement for the OSS SDK's background operation: runs one operation of an object and reports to its callback.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.GetMetaCallback;
import com.alibaba.sdk.android.oss.callback.OSSCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OperationCode;
import com.alibaba.sdk.android.oss.util.OSSToolKit;

public class OSSAsyncTask implements Runnable {

    private final BaseObject object;
    private final OperationCode code;
    private final OSSCallback callback;

    public OSSAsyncTask(BaseObject object, OperationCode code, OSSCallback callback) {
        this.object = object;
        this.code = code;
        this.callback = callback;
    }

    @Override
    public void run() {
        String key = object.getObjectKey();
        try {
            switch (code) {
                case META:
                    ((GetMetaCallback) callback).onSuccess(key, ((OSSMeta) object).getMeta());
                    break;
                case SAVE:
                    ((NormalDataObject) object).upload(callback);
                    ((SaveCallback) callback).onSuccess(key);
                    break;
                case GET_FILE:
                    String path = ((OSSFile) object).downloadTo(callback);
                    ((GetFileCallback) callback).onSuccess(key, path);
                    break;
                default:
                    throw new OSSException(object.getBucketName(), key, "unsupported operation " + code);
            }
        } catch (OSSException e) {
            callback.onFailure(key, e);
        } catch (Exception e) {
            callback.onFailure(key, OSSToolKit.buildLocalException(object.getBucketName(), key, e));
        }
    }
}
