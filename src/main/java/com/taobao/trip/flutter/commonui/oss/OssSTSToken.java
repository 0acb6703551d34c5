/*
 * Serializable response data holding temporary credentials, their expiration text, a bucket name
 * and a random key, exposed through setters and getters with no checks. OssMtop reads it from the
 * response and passes it to OssMtopListener.onSuccess. Every field starts null until it is set.
 */
package com.taobao.trip.flutter.commonui.oss;

import java.io.Serializable;

public class OssSTSToken implements Serializable {

    private static final long serialVersionUID = 2008271089281170260L;

    private String tmpAccessKeyId;

    private String tmpAccessKeySecret;

    private String securityToken;

    /**
     * Kept as text; this class neither parses nor checks its format.
     */
    private String expiration;

    private String bucketName;

    private String randomKey;


    public String getTmpAccessKeyId() {
        return tmpAccessKeyId;
    }

    public void setTmpAccessKeyId(String tmpAccessKeyId) {
        this.tmpAccessKeyId = tmpAccessKeyId;
    }

    public String getTmpAccessKeySecret() {
        return tmpAccessKeySecret;
    }

    public void setTmpAccessKeySecret(String tmpAccessKeySecret) {
        this.tmpAccessKeySecret = tmpAccessKeySecret;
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

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getRandomKey() {
        return randomKey;
    }

    public void setRandomKey(String randomKey) {
        this.randomKey = randomKey;
    }
}
