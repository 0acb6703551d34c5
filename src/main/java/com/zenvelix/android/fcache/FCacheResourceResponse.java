/*
 * Mutable holder for a resource served locally: its MIME type, encoding, body stream and headers,
 * the cache package name and version it came from, and combo-load data such as whether the URL is
 * a combo, matched and missed counts, missed URLs and combined content. Every field is filled
 * through a constructor or setter and returned unchanged by its getter; nothing is validated or
 * derived, so matched and missed counts need not agree with the size of the missed URL list.
 */
package com.zenvelix.android.fcache;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 本地加载的资源
 */

public class FCacheResourceResponse {
    private String mimeType;// 资源类型
    private String encoding;// 字符集编码
    private InputStream inputStream;// 资源流
    private Map<String, String> headers;

    private String cachePackageName;
    private String cachePackageVersion;

    private boolean comboUrl;// 是否为combo加载
    private int comboMatchCount;// combo加载命中个数
    private int comboMissedCount;// combo加载未命中数量
    private List<String> comboMissedUrls; //combo 加载未命中的URLs
    private String comboContent; //combo的内容


    /**
     * Leaves every reference null, both counts 0 and comboUrl false until setters fill them.
     */
    public FCacheResourceResponse() {
    }

    /**
     * Sets only type, encoding and stream; headers, package fields and combo fields keep their
     * defaults.
     */
    public FCacheResourceResponse(String mimeType, String encoding, InputStream inputStream) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.inputStream = inputStream;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Returns the stored stream object itself, so a read by one caller advances it for every other
     * holder of this response.
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getCachePackageName() {
        return cachePackageName;
    }

    public void setCachePackageName(String cachePackageName) {
        this.cachePackageName = cachePackageName;
    }

    public String getCachePackageVersion() {
        return cachePackageVersion;
    }

    public void setCachePackageVersion(String cachePackageVersion) {
        this.cachePackageVersion = cachePackageVersion;
    }


    public boolean isComboUrl() {
        return comboUrl;
    }

    public void setComboUrl(boolean comboUrl) {
        this.comboUrl = comboUrl;
    }

    public int getComboMatchCount() {
        return comboMatchCount;
    }

    public void setComboMatchCount(int comboMatchCount) {
        this.comboMatchCount = comboMatchCount;
    }

    public int getComboMissedCount() {
        return comboMissedCount;
    }

    public void setComboMissedCount(int comboMissedCount) {
        this.comboMissedCount = comboMissedCount;
    }

    public List<String> getComboMissedUrls() {
        return comboMissedUrls;
    }

    public void setComboMissedUrls(List<String> comboMissedUrls) {
        this.comboMissedUrls = comboMissedUrls;
    }


    public String getComboContent() {
        return comboContent;
    }

    public void setComboContent(String comboContent) {
        this.comboContent = comboContent;
    }
}
