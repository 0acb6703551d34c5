/*
 * Represents a single object operation against a storage bucket and turns it into an Apache
 * HttpClient request. The caller sets the HTTP method and any request metadata, then calls
 * generateRequest, which resolves the bucket host (through HttpdnsMini when an IP is available and
 * no proxy is in use), builds a URL from the encoded object key and hands the request to
 * OSSToolKit.buildRequest. syncRequest then runs that request on the shared client and turns any
 * non-2xx status or local failure into an OSSException. Every instance uses the same static client
 * and the executor from SharedComponent.
 */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.dpa.util.HttpdnsMini;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.ObjectMeta;
import com.alibaba.sdk.android.oss.model.Range;
import com.alibaba.sdk.android.oss.model.SharedComponent;
import com.alibaba.sdk.android.oss.util.OSSLog;
import com.alibaba.sdk.android.oss.util.OSSToolKit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidParameterException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Subclasses supply the concrete operation, and method must be set before generateRequest is
 * called because its switch reads it.
 */
public abstract class BaseObject {

    public HttpMethod method;
    public ObjectMeta requestMeta;
    public ObjectMeta responseMeta;
    public Range range;
    public String bucketName;
    public String objectKey;
    public String urlStr;
    /**
     * Created false in the constructor and exposed through getCancelFlag so other threads can flip
     * it atomically.
     */
    public AtomicBoolean cancelFlag;
    /**
     * Static, so every construction reassigns the one client shared by all instances.
     */
    public static HttpClient httpClient;
    public ExecutorService esService;
    public OSSBucket labeledBucket;
    public boolean checkUploadMd5sum;

    /**
     * object基类的构造函数。
     *
     * @param lb
     *            object所属的bucket。
     * @param objKey
     *            本次操作的objectKey。
     */
    public BaseObject(OSSBucket lb, String objKey) {
        // Validation runs before any field is assigned, and lb must be non-null because its bucket
        // name is read next.
        OSSToolKit.ensureObjectKeyValid(objKey);

        httpClient = SharedComponent.getSharedClient();
        this.bucketName = lb.getBucketName();
        this.objectKey = objKey;
        this.labeledBucket = lb;
        this.cancelFlag = new AtomicBoolean(false);
        this.requestMeta = new ObjectMeta();
        this.esService = SharedComponent.getExecutorService();
    }


    /**
     * 得到object所属的bucket。
     *
     * @return object所属的bucket。
     */
    public OSSBucket getLabeledBucket() {
        return labeledBucket;
    }


    /**
     * 获取object所属的bucket名字。
     * @return object所属的bucket的名字。
     */
    public String getBucketName() {
        return bucketName;
    }

    /**
     * 获取本次操作的objectKey。
     * @return 本次操作的objectKey。
     */
    public String getObjectKey() {
        return objectKey;
    }

    /**
     * 得到本次请求的元信息。
     * @return 本次请求的元信息。
     */
    public ObjectMeta getRequestMeta() {
        return requestMeta;
    }
    /**
     * 获取服务器那一侧返回的元数据信息。
     * @return 响应中的元信息。
     */
    public ObjectMeta getResponseMeta() {
        return responseMeta;
    }

    /**
     * 获取本次http请求的方法。
     * @return 本次http请求的方法
     */
    public HttpMethod getMethod() {
        return method;
    }

    /**
     * 设置本次http请求的方法。
     * @param method
     *            本次http请求的方法。
     */
    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    /**
     * 本次操作的取消标记。
     * @return 本次操作的取消标记
     */
    public AtomicBoolean getCancelFlag() {
        return cancelFlag;
    }

    /**
     * 得到本次请求的range。
     * @return 本次请求的range
     */
    public Range getRange() {
        return range;
    }

    /**
     * 给该请求添加额外的X-OSS-META-的header。
     * @param key
     *            header的key。
     * @param value
     *            header的value。
     */
    public void addXOSSMetaHeader(String key, String value) {
        requestMeta.addXOSSMetaHeader(key, value);
    }

    /**
     * 设置本次请求传递数据的类型。
     * @param mineType
     *            传递数据的类型。
     */
    public void setContentType(String mineType) {
        requestMeta.setContentType(mineType);
    }


    /**
     * 根据本对象的信息产生真正的请求对象。
     * @return 真正用来发送的请求对象。
     */
    public HttpUriRequest generateRequest() {
        // The host can differ for read-only methods such as GET or HEAD and for writes; the enum's
        // toString supplies the verb that is checked.
        String host = getLabeledBucket().chooseProperHeaderHost(
                OSSToolKit.isReadOnlyHttpMethod(method.toString()));
        String inetAddr = null;
        // A null result means no IP is known for the host yet, so the request falls back to the
        // host name itself.
        if ((inetAddr = HttpdnsMini.getInstance().getIpByHostAsync(host)) == null) {
            inetAddr = host;
        } else {
            // Even when an IP is known, a detected or configured proxy forces the host name.
            if (OSSClient.detectIfProxyExist() || OSSClient.getClientConfiguration().getProxyHost() != null) {
                inetAddr = host;
            }
        }

        // The scheme follows isSecurityTunnelRequired, and the key "a b/c" becomes "a+b%2Fc" and
        // then "a%20b/c".
        try {
            // URLEncoder applies form encoding, so the '+' for a space is turned into %20 and
            // %2F back into '/'.
            urlStr = (OSSClient.getClientConfiguration().isSecurityTunnelRequired() ? "https://" : "http://")
                    + inetAddr + "/" + URLEncoder.encode(objectKey, "UTF-8").replace("+", "%20").replace("%2F", "/");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not reached
            // in practice.
            if (OSSLog.isEnableLog()) e.printStackTrace();
        }

        OSSLog.logD("[generateRequest] - " + urlStr);

        HttpUriRequest req = null;
        switch (method) {
            case GET:
                req = new HttpGet(urlStr);
                break;
            case PUT:
                req = new HttpPut(urlStr);
                break;
            case DELETE:
                req = new HttpDelete(urlStr);
                break;
            case POST:
                req = new HttpPost(urlStr);
                break;
            case HEAD:
                req = new HttpHead(urlStr);
                break;
            default:
                throw new InvalidParameterException("unrecognize http method");
        }
        // The URL may hold a bare IP address, so Host carries the real bucket host name.
        req.setHeader("Host", host);
        req.setHeader("Content-Type", "");
        req.setHeader("Accept-Encoding", "*");
        // The request and this object are passed on, so the rest of the request is added from this
        // object's fields.
        OSSToolKit.buildRequest(req, this);

        return req;
    }

    /**
     * 使用共享的client，调用网络，执行该请求。
     *
     * @param req
     *            http请求。
     * @return http请求的结果。
     * @throws OSSException
     *             请求执行报错时抛出。
     */
    public HttpResponse syncRequest(HttpUriRequest req) throws OSSException {
        try {
            HttpResponse resp = OSSToolKit.executeRequestWithLog(httpClient, req);
            // Any status outside 200 to 299, for example 404 or 503, becomes an exception built
            // from the response.
            if (resp.getStatusLine().getStatusCode() < 200 || resp.getStatusLine().getStatusCode() >= 300) {
                throw OSSToolKit.handleExceptionalResponse(resp, req, bucketName, objectKey);
            } else {
                // responseMeta is refreshed only for GET and HEAD, so other methods leave whatever
                // value it held before.
                if (OSSToolKit.checkRequestIsGetOrHead(req))
                    responseMeta = OSSToolKit.getObjectMetadataFromResponse(resp);
                return resp;
            }
        } catch (Exception e) {
            // Aborting releases the connection, and a failure while aborting is ignored so the
            // original exception is the one reported.
            try {
                req.abort();
            } catch (Exception ee) {}
            if (OSSLog.isEnableLog()) e.printStackTrace();
            throw OSSToolKit.buildLocalException(bucketName, objectKey, e);
        }
    }

    /**
     * toString returns the bare verb string passed to the constructor, which the host selection in
     * generateRequest relies on.
     */
    public enum HttpMethod {
        GET("GET"),
        POST("POST"),
        PUT("PUT"),
        DELETE("DELETE"),
        HEAD("HEAD");

        private String method;
        HttpMethod(String method) { this.method=method; }
        public String toString() { return method; }
    }
}
