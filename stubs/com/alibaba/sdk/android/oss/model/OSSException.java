// Replacement for the OSS SDK's error: a failed request on an object, from the server's answer or a local failure.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {

    private final String bucketName;
    private final String objectKey;

    public OSSException(String bucketName, String objectKey, String message) {
        super(message);
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    public OSSException(String bucketName, String objectKey, Throwable cause) {
        super(String.valueOf(cause), cause);
        this.bucketName = bucketName;
        this.objectKey = objectKey;
    }

    @Override
    public String toString() {
        return "OSSException [bucket=" + bucketName + ", objectKey=" + objectKey + "]: " + getMessage();
    }
}
