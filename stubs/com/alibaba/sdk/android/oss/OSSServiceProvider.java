// Replacement for the OSS SDK's service factory: one service, which keeps its settings in OSSClient.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.alibaba.sdk.android.oss.storage.OSSFile;

public class OSSServiceProvider {

    private static final OSSService service = new OSSService() {
        @Override
        public void setApplicationContext(Context context) {
            OSSClient.setApplicationContext(context);
        }

        @Override
        public void setGlobalDefaultHostId(String hostId) {
            OSSClient.setGlobalDefaultHostId(hostId);
        }

        @Override
        public void setGlobalDefaultACL(AccessControlList acl) {
            OSSClient.setGlobalDefaultACL(acl);
        }

        @Override
        public void setAuthenticationType(AuthenticationType type) {
            OSSClient.setAuthenticationType(type);
        }

        @Override
        public void setGlobalDefaultStsTokenGetter(StsTokenGetter getter) {
            OSSClient.setStsTokenGetter(getter);
        }

        @Override
        public void setCustomStandardTimeWithEpochSec(long epochSec) {
            OSSClient.setCustomStandardTimeWithEpochSec(epochSec);
        }

        @Override
        public void setClientConfiguration(ClientConfiguration conf) {
            OSSClient.setClientConfiguration(conf);
        }

        @Override
        public OSSBucket getOssBucket(String bucketName) {
            return new OSSBucket(bucketName);
        }

        @Override
        public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
            return new OSSFile(bucket, objectKey);
        }

        @Override
        public OSSData getOssData(OSSBucket bucket, String objectKey) {
            return new OSSData(bucket, objectKey);
        }
    };

    public static OSSService getService() {
        return service;
    }
}
