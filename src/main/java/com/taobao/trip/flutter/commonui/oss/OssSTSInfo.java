/*
 * Serializable holder of temporary storage credentials plus the bucket, host, random key and an
 * initialized flag, read and written through plain accessors. Every field except randomKey starts
 * as a non-null value, and randomKey stays null until set. getHost derives the upload host from
 * host and bucketNameSTS. toString masks both secrets, so its output can be logged.
 */
package com.taobao.trip.flutter.commonui.oss;

import java.io.Serializable;

public class OssSTSInfo implements Serializable {
    private static final long serialVersionUID = -899708229261625824L;
    private String accessKeyId = "";
    private String accessKeySecret = "";
    private String securityToken = "";
    private String expiration = "1970-09-29 15:13:54";
    //阿里云oss bucket 名字
    private String bucketNameSTS = "";
    //bucket是否可以用
    private boolean initSuccess = false;
    private String host = "oss-cn-hangzhou.aliyuncs.com";
    private String randomKey;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getExpiration() {
        return expiration;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public String getBucketNameSTS() {
        return bucketNameSTS;
    }

    public void setBucketNameSTS(String bucketNameSTS) {
        this.bucketNameSTS = bucketNameSTS;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    public void setInitSuccess(boolean initSuccess) {
        this.initSuccess = initSuccess;
    }

    /**
     * The suffix test is case-insensitive, and the default host passes it, so it is returned as
     * is. For another host, bucket "b" and host "x.example" give "b.x.example". An empty bucket
     * name gives a host that starts with a dot.
     */
    public String getHost() {
        // other hosts get the bucket name as a prefix
        if (host.toLowerCase().endsWith(".aliyuncs.com") || host.toLowerCase().endsWith("oss-test.aliyun-inc.com")) {
            return host;
        }
        return bucketNameSTS + "." + host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints accessKeyId, expiration and the bucket name; host, randomKey and initSuccess are
        // left out.
        sb.append("ossInfo==>")
                .append("accessKeyId:").append(accessKeyId)
                .append(",accessKeySecret:").append("***")
                .append(",securityToken:").append("***")
                .append(",expiration:").append(expiration)
                .append(",bucketNameSTS:").append(bucketNameSTS)
        ;

        return sb.toString();

    }

    public String getRandomKey() {
        return randomKey;
    }

    public void setRandomKey(String randomKey) {
        this.randomKey = randomKey;
    }
}
