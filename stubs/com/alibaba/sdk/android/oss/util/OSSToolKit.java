// Replacement for the OSS SDK's request helpers: checks object keys, signs requests (OSS header signature with
// the STS credentials the app supplies), runs them with the shared HTTP client and turns answers into metadata or
// errors.
package com.alibaba.sdk.android.oss.util;

import android.util.Base64;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.ObjectMeta;
import com.alibaba.sdk.android.oss.model.StsTokenGetter;
import com.alibaba.sdk.android.oss.storage.BaseObject;
import com.alibaba.sdk.android.oss.storage.OSSBucket;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSToolKit {

    public static void ensureObjectKeyValid(String objectKey) {
        if (objectKey == null || objectKey.isEmpty() || objectKey.startsWith("/") || objectKey.startsWith("\\")) {
            throw new InvalidParameterException("invalid object key: " + objectKey);
        }
    }

    public static boolean isReadOnlyHttpMethod(String method) {
        return "GET".equals(method) || "HEAD".equals(method);
    }

    public static boolean checkRequestIsGetOrHead(HttpUriRequest req) {
        return isReadOnlyHttpMethod(req.getMethod());
    }

    /**
     * "http(s)://host/key", the host chosen for reads or writes.
     */
    public static String objectUrl(OSSBucket bucket, String objectKey, boolean readOnly) {
        String scheme = OSSClient.getClientConfiguration().isSecurityTunnelRequired() ? "https://" : "http://";
        return scheme + bucket.chooseProperHeaderHost(readOnly) + "/" + urlEncode(objectKey);
    }

    /**
     * Adds date, content type, metadata, range and signature headers to a request for the object.
     */
    public static void buildRequest(HttpUriRequest req, BaseObject object) {
        String date = gmtDate(OSSClient.getFixedTimeMillis());
        req.setHeader("Date", date);
        ObjectMeta meta = object.getRequestMeta();
        String contentType = meta.getContentType() == null ? "" : meta.getContentType();
        req.setHeader("Content-Type", contentType);
        TreeMap<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, String> e : meta.getHeaders().entrySet()) {
            req.setHeader(e.getKey(), e.getValue());
            if (e.getKey().toLowerCase(Locale.US).startsWith("x-oss-")) {
                ossHeaders.put(e.getKey().toLowerCase(Locale.US), e.getValue());
            }
        }
        if (object.getRange() != null) {
            req.setHeader("Range", object.getRange().toHeaderValue());
        }
        OSSFederationToken token = currentToken();
        if (token == null) {
            return;
        }
        if (token.getSecurityToken() != null) {
            req.setHeader("x-oss-security-token", token.getSecurityToken());
            ossHeaders.put("x-oss-security-token", token.getSecurityToken());
        }
        StringBuilder toSign = new StringBuilder();
        toSign.append(req.getMethod()).append('\n')
                .append("").append('\n')
                .append(contentType).append('\n')
                .append(date).append('\n');
        for (Map.Entry<String, String> e : ossHeaders.entrySet()) {
            toSign.append(e.getKey()).append(':').append(e.getValue()).append('\n');
        }
        toSign.append('/').append(object.getBucketName()).append('/').append(object.getObjectKey());
        req.setHeader("Authorization", "OSS " + token.getTempAk() + ":" + sign(token.getTempSk(), toSign.toString()));
    }

    /**
     * The query of a presigned GET URL expiring at expiresEpochSec, or null without credentials.
     */
    public static String presignQuery(String bucketName, String objectKey, long expiresEpochSec) {
        OSSFederationToken token = currentToken();
        if (token == null) {
            return null;
        }
        String resource = "/" + bucketName + "/" + objectKey;
        if (token.getSecurityToken() != null) {
            resource += "?security-token=" + token.getSecurityToken();
        }
        String signature = sign(token.getTempSk(), "GET\n\n\n" + expiresEpochSec + "\n" + resource);
        String query = "OSSAccessKeyId=" + urlEncode(token.getTempAk()) + "&Expires=" + expiresEpochSec
                + "&Signature=" + urlEncode(signature);
        if (token.getSecurityToken() != null) {
            query += "&security-token=" + urlEncode(token.getSecurityToken());
        }
        return query;
    }

    public static HttpResponse executeRequestWithLog(HttpClient client, HttpUriRequest req) throws Exception {
        OSSLog.logD("[executeRequest] - " + req.getMethod() + " " + req.getURI());
        HttpResponse response = client.execute(req);
        OSSLog.logD("[executeRequest] - status " + response.getStatusLine());
        return response;
    }

    public static OSSException handleExceptionalResponse(HttpResponse resp, HttpUriRequest req, String bucketName, String objectKey) {
        String body = "";
        try {
            if (resp.getEntity() != null) {
                body = EntityUtils.toString(resp.getEntity(), "UTF-8");
            }
        } catch (Exception e) {
            OSSLog.logD("[handleExceptionalResponse] - cannot read body: " + e);
        }
        return new OSSException(bucketName, objectKey, req.getMethod() + " " + req.getURI() + " -> "
                + resp.getStatusLine().getStatusCode() + " " + body);
    }

    public static ObjectMeta getObjectMetadataFromResponse(HttpResponse resp) {
        ObjectMeta meta = new ObjectMeta();
        for (Header header : resp.getAllHeaders()) {
            if ("Content-Type".equalsIgnoreCase(header.getName())) {
                meta.setContentType(header.getValue());
            } else {
                meta.putHeader(header.getName(), header.getValue());
            }
        }
        return meta;
    }

    public static OSSException buildLocalException(String bucketName, String objectKey, Exception e) {
        if (e instanceof OSSException) {
            return (OSSException) e;
        }
        return new OSSException(bucketName, objectKey, e);
    }

    public static void consumeResponseEntity(HttpResponse resp) {
        if (resp != null) {
            EntityUtils.consumeQuietly(resp.getEntity());
        }
    }

    private static OSSFederationToken currentToken() {
        StsTokenGetter getter = OSSClient.getStsTokenGetter();
        if (OSSClient.getAuthenticationType() != AuthenticationType.FEDERATION_TOKEN || getter == null) {
            return null;
        }
        OSSFederationToken token = getter.getFederationToken();
        if (token == null || token.getTempAk() == null || token.getTempSk() == null) {
            return null;
        }
        return token;
    }

    private static String sign(String secret, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("cannot sign request", e);
        }
    }

    private static String gmtDate(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("%2F", "/");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
