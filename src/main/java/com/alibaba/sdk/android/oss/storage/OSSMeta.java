/*
 * Fetches an object's metadata with an HTTP HEAD request, either blocking or on a background
 * executor. Both public methods set the inherited method field to HEAD before any request is built
 * or queued, so that field must be assigned first. The blocking path reads the parsed metadata
 * from the inherited responseMeta and then consumes the response entity. The background path hands
 * this object to a task with the META operation code and the caller's callback.
 */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.callback.GetMetaCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OperationCode;
import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;

public class OSSMeta extends BaseObject {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1212875318);
    }

    public OSSMeta(OSSBucket bucket, String bucketObjectKey) {
        super(bucket, bucketObjectKey);
    }

    public List<BasicNameValuePair> getMeta() throws OSSException {
        IpChange $change = $ipChange;
        if (($change instanceof IpChange)) {
            // When a replacement is installed in $ipChange, the call is forwarded to it and the
            // body below is skipped.
            return (List) $change.ipc$dispatch("getMeta.()Ljava/util/List;", new Object[]{this});
        }
        this.method = HttpMethod.HEAD;
        HttpResponse httpResponse = syncRequest(generateRequest());
        // The metadata list is taken after the request returns, then the response entity is
        // consumed before returning.
        List<BasicNameValuePair> meta = this.responseMeta.getMetaNameValues();
        OSSToolKit.consumeResponseEntity(httpResponse);
        return meta;
    }

    public void getMetaInBackground(GetMetaCallback callback) {
        IpChange $change = $ipChange;
        if (($change instanceof IpChange)) {
            $change.ipc$dispatch("getMetaInBackground.(Lcom/alibaba/sdk/android/oss/callback/GetMetaCallback;)V",
                    new Object[]{this, callback});
            return;
        }
        this.method = HttpMethod.HEAD;
        // Returns at once; the queued task gets this object, the META code and the callback.
        this.esService.execute(new OSSAsyncTask(this, OperationCode.META, callback));
    }

    // Hot-reload hook for super calls; no super method is registered here.
    public static Object ipc$super(OSSMeta meta, String name, Object... args) {
        try {
            name.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    name, Integer.valueOf(name.hashCode()), "com/alibaba/sdk/android/oss/storage/OSSMeta"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The generic cast lets any Throwable, checked or not, escape unwrapped. The RuntimeException
     * return type only lets callers write throw rethrow$(...), since it never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
