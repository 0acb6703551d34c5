// Replacement for the OSS SDK's object metadata: the content type and the headers sent with or received for an object.
package com.alibaba.sdk.android.oss.model;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ObjectMeta {

    private String contentType;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Sent as "x-oss-meta-" plus the key.
     */
    public void addXOSSMetaHeader(String key, String value) {
        headers.put("x-oss-meta-" + key.toLowerCase(), value);
    }

    public void putHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public List<BasicNameValuePair> getMetaNameValues() {
        List<BasicNameValuePair> list = new ArrayList<>();
        if (contentType != null) {
            list.add(new BasicNameValuePair("Content-Type", contentType));
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
        }
        return list;
    }
}
