// Replacement for the OSS SDK's service interface: global settings and the object handles of a bucket.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;

public interface OSSService {

    void setApplicationContext(Context context);

    void setGlobalDefaultHostId(String hostId);

    void setGlobalDefaultACL(AccessControlList acl);

    void setAuthenticationType(AuthenticationType type);

    void setGlobalDefaultStsTokenGetter(StsTokenGetter getter);

    void setCustomStandardTimeWithEpochSec(long epochSec);

    void setClientConfiguration(ClientConfiguration conf);

    OSSBucket getOssBucket(String bucketName);

    OSSFile getOssFile(OSSBucket bucket, String objectKey);

    OSSData getOssData(OSSBucket bucket, String objectKey);
}
