/*
 * Holder for a cached resource's content and metadata. It is filled through setters and read by
 * callers such as the debug reporting in FCacheImpl.
 */
package mivevan.android.fcache;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class FCacheResourceResponse {

    private String mimeType;
    private String encoding;
    /**
     * The stream is stored and handed out as the same object, so every holder of this response
     * reads from one InputStream.
     */
    private InputStream stream;
    /**
     * The setter stores the caller's map by reference without copying it.
     */
    private Map<String, String> headers;
    private String cachePackageName;
    private String cachePackageVersion;
    private List<String> urls;
    private boolean needTrack;
    private int trackType;
    private int trackStatus;

    public String getCachePackageName() {
        return this.cachePackageName;
    }

    public String getCachePackageVersion() {
        return this.cachePackageVersion;
    }

    public String getEncoding() {
        return this.encoding;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public InputStream getStream() {
        return this.stream;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    /**
     * Whether the load is reported with its track type and status. Nothing here sets them, so a
     * response is not reported.
     */
    public boolean needTrack() {
        return this.needTrack;
    }

    public int getTrackType() {
        return this.trackType;
    }

    public int getTrackStatus() {
        return this.trackStatus;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public void setCachePackageName(String cachePackageName) {
        this.cachePackageName = cachePackageName;
    }

    public void setCachePackageVersion(String cachePackageVersion) {
        this.cachePackageVersion = cachePackageVersion;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public String toString() {
        // Prints the type, encoding, package name, version and headers, each followed by a blank
        // line; the stream, URLs and track fields are not printed, and null fields print as null.
        StringBuilder sb = new StringBuilder("mimeType: ");
        sb.append(mimeType).append("\n\n").append("encoding: ");
        sb.append(encoding).append("\n\n").append("cachePackageName: ");
        sb.append(cachePackageName).append("\n\n").append("cachePackageVersion: ");
        sb.append(cachePackageVersion).append("\n\n").append("headers: ");
        return sb.append(headers).append("\n\n").toString();
    }
}
