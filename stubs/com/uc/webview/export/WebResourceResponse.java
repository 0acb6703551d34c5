// Stand-in for the UC web core's WebResourceResponse: a response an interceptor hands the WebView; it is turned into an android.webkit.WebResourceResponse when returned to the system WebView.
package com.uc.webview.export;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse {
    private String mMimeType;
    private String mEncoding;
    private int mStatusCode = 200;
    private String mReasonPhrase = "OK";
    private Map<String, String> mResponseHeaders;
    private InputStream mData;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        mMimeType = mimeType;
        mEncoding = encoding;
        mData = data;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public String getEncoding() {
        return mEncoding;
    }

    public void setEncoding(String encoding) {
        mEncoding = encoding;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getReasonPhrase() {
        return mReasonPhrase;
    }

    public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
        mStatusCode = statusCode;
        mReasonPhrase = reasonPhrase;
    }

    public Map<String, String> getResponseHeaders() {
        return mResponseHeaders;
    }

    public void setResponseHeaders(Map<String, String> headers) {
        mResponseHeaders = headers;
    }

    public InputStream getData() {
        return mData;
    }

    public void setData(InputStream data) {
        mData = data;
    }

    static WebResourceResponse fromSystemResponse(android.webkit.WebResourceResponse response) {
        WebResourceResponse result = new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
        result.setStatusCodeAndReasonPhrase(response.getStatusCode(), response.getReasonPhrase());
        result.setResponseHeaders(response.getResponseHeaders());
        return result;
    }

    /**
     * The system WebView refuses an empty reason phrase and 3xx codes; those fall back to a plain
     * response carrying the data.
     */
    android.webkit.WebResourceResponse toSystemResponse() {
        if (mStatusCode != 200 || mReasonPhrase == null || !"OK".equals(mReasonPhrase)) {
            try {
                String reason = mReasonPhrase == null || mReasonPhrase.trim().isEmpty() ? "Error" : mReasonPhrase;
                return new android.webkit.WebResourceResponse(mMimeType, mEncoding, mStatusCode, reason, mResponseHeaders, mData);
            } catch (IllegalArgumentException ignored) {
                // falls through to the plain response
            }
        }
        android.webkit.WebResourceResponse response = new android.webkit.WebResourceResponse(mMimeType, mEncoding, mData);
        if (mResponseHeaders != null) {
            response.setResponseHeaders(mResponseHeaders);
        }
        return response;
    }
}
