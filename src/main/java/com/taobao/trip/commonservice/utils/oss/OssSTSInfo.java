/*
 * Serializable holder for STS credentials and the bucket and host they apply to. Strings start
 * empty rather than null, except randomKey. The expiration starts as a fixed timestamp string, the
 * host starts as the Hangzhou public domain and initSuccess starts false. getHost derives the
 * effective host from both host and bucketNameSTS, so setting the bucket name changes what getHost
 * returns. toString masks the secret and token.
 */
package com.taobao.trip.commonservice.utils.oss;

import java.io.Serializable;

public class OssSTSInfo implements Serializable {
    /**
     * A fixed ID keeps previously serialized instances readable after the class changes.
     */
    private static final long serialVersionUID = -899708229261625824L;
    private String accessKeyId = "";
    private String accessKeySecret = "";
    private String securityToken = "";
    private String expiration = "1970-09-29 15:13:54";
    private String bucketNameSTS = "";
    private String randomKey;
    private boolean initSuccess = false;
    private String host = "oss-cn-hangzhou.aliyuncs.com";

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getBucketNameSTS() {
        return bucketNameSTS;
    }

    public String getExpiration() {
        return expiration;
    }

    /**
     * The suffix check is case-insensitive, so "OSS-CN-HANGZHOU.ALIYUNCS.COM" is returned
     * unchanged. For host "oss-pub.internal.example" and bucket "b" the result is
     * "b.oss-pub.internal.example". A null host set through setHost would throw here.
     */
    public String getHost() {
        // 非公共域名时在前面拼接 bucket 名
        if (host.toLowerCase().endsWith(".aliyuncs.com") || host.toLowerCase().endsWith("oss-test.internal.example"))
            return host;
        return bucketNameSTS + "." + host;

    }

    public String getRandomKey() {
        return randomKey;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setBucketNameSTS(String bucketName) {
        bucketNameSTS = bucketName;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    /**
     * Stores the raw host; bucket prefixing happens only when getHost is read.
     */
    public void setHost(String host) {
        this.host = host;

    }

    /**
     * Only records the flag; nothing in this class reads it except isInitSuccess.
     */
    public void setInitSuccess(boolean isSuccess) {
        initSuccess = isSuccess;
    }

    public void setRandomKey(String randomKey) {
        this.randomKey = randomKey;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    @Override
    public String toString() {
        // Lists the key id, expiration and bucket name with secret and token masked, but not
        // randomKey, host or initSuccess.
        StringBuilder temp = new StringBuilder("ossInfo==>").append("accessKeyId:");
        temp.append(accessKeyId).append(",").append("accessKeySecret:");
        temp.append("***").append(",").append("securityToken:");
        temp.append("***").append(",").append("expiration:");
        temp.append(expiration).append(",").append("bucketNameSTS:");
        temp.append(bucketNameSTS);
        return temp.toString();
    }
}
