/*
 * Holds the OSS credentials and location fields returned by the token request: access key id, key
 * secret, security token, expiration, bucket and endpoint. OssAcessTokenWctlRequest.Response
 * carries one instance, and OssMtopWctl hands it to the listener's onSuccess. Every field is a
 * String with a plain getter and setter. Nothing here validates, parses or combines the values.
 * Because it is Serializable, a token can be passed or stored as a whole.
 */
package com.taobao.trip.flutter.commonui.oss.wtcl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class OssSTSWctlToken implements Serializable {
    /**
     * Static and transient, so it is never part of a serialized token.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Fixed so that serialized tokens stay readable by this class while its fields stay
     * compatible. Change it only to deliberately break compatibility with tokens already
     * serialized.
     */
    private static final long serialVersionUID = 2008271089281170260L;
    private String accessKeyId; //访问key
    private String accessKeySecret; //访问密钥
    private String securityToken; //oss token
    /**
     * Kept as text, and no code here reads it, so callers must decide for themselves when a token
     * has expired.
     */
    private String expiration;  //过期时间
    private String bucket;  //桶名
    private String endpoint;    //oss的endpoint

    static {
        ReportUtil.a(1913325615);
        ReportUtil.a(1028243835);
    }

    /**
     * 访问key
     */
    public String getAccessKeyId() {
        // Each getter returns the field as last set, or null if it was never set. When $ipChange
        // is set, the dispatched result is returned instead.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getAccessKeyId.()Ljava/lang/String;", new Object[]{this});
        }

        return accessKeyId;
    }

    /**
     * Each setter stores the value exactly as given, including null, and replaces any earlier
     * value.
     */
    public void setAccessKeyId(String accessKeyId) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setAccessKeyId.(Ljava/lang/String;)V", new Object[]{this, accessKeyId});
            return;
        }

        this.accessKeyId = accessKeyId;
    }

    /**
     * 访问密钥
     */
    public String getAccessKeySecret() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getAccessKeySecret.()Ljava/lang/String;", new Object[]{this});
        }

        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setAccessKeySecret.(Ljava/lang/String;)V", new Object[]{this, accessKeySecret});
            return;
        }

        this.accessKeySecret = accessKeySecret;
    }

    /**
     * oss token
     */
    public String getSecurityToken() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getSecurityToken.()Ljava/lang/String;", new Object[]{this});
        }

        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setSecurityToken.(Ljava/lang/String;)V", new Object[]{this, securityToken});
            return;
        }

        // No field depends on another, so the setters can be called in any order.
        this.securityToken = securityToken;
    }

    /**
     * 过期时间
     */
    public String getExpiration() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getExpiration.()Ljava/lang/String;", new Object[]{this});
        }

        return expiration;
    }

    public void setExpiration(String expiration) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setExpiration.(Ljava/lang/String;)V", new Object[]{this, expiration});
            return;
        }

        this.expiration = expiration;
    }

    /**
     * 桶名
     */
    public String getBucket() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getBucket.()Ljava/lang/String;", new Object[]{this});
        }

        return bucket;
    }

    public void setBucket(String bucket) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setBucket.(Ljava/lang/String;)V", new Object[]{this, bucket});
            return;
        }

        this.bucket = bucket;
    }

    /**
     * oss的endpoint
     */
    public String getEndpoint() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getEndpoint.()Ljava/lang/String;", new Object[]{this});
        }

        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setEndpoint.(Ljava/lang/String;)V", new Object[]{this, endpoint});
            return;
        }

        // The endpoint is stored on its own; nothing here checks that it matches the bucket.
        this.endpoint = endpoint;
    }
}
