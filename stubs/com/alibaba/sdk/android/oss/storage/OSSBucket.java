// Replacement for the OSS SDK's bucket handle: its name, its endpoint and an optional CDN host for reads.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSClient;

public class OSSBucket {

    private final String bucketName;
    private String bucketHostId;
    private String cdnAccelerateHostId;

    public OSSBucket(String bucketName) {
        this.bucketName = bucketName;
        this.bucketHostId = OSSClient.getGlobalDefaultHostId();
    }

    public String getBucketName() {
        return bucketName;
    }

    /**
     * The endpoint the bucket lives on, e.g. "oss-cn-hangzhou.aliyuncs.com".
     */
    public String getBucketHostId() {
        return bucketHostId;
    }

    public void setCdnAccelerateHostId(String hostId) {
        this.cdnAccelerateHostId = hostId;
    }

    /**
     * The Host of a request: reads go to the CDN host when one is set; otherwise the bucket's virtual host
     * "bucket.endpoint" (kept as given when the endpoint already starts with the bucket name).
     */
    public String chooseProperHeaderHost(boolean readOnly) {
        if (readOnly && cdnAccelerateHostId != null && !cdnAccelerateHostId.isEmpty()) {
            return cdnAccelerateHostId;
        }
        String host = bucketHostId == null ? "" : bucketHostId;
        if (host.startsWith(bucketName + ".")) {
            return host;
        }
        return bucketName + "." + host;
    }
}
