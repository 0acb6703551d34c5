/*
 * Holds one network resource record captured for an H5 page and renders it as a multi-line text
 * block for the inspector. Callers fill the public fields directly; toString only reads them and
 * validates nothing.
 */
package mivevan.android.h5inspector.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import mivevan.android.common.utils.StringUtils;

import java.util.Map;

public class AtsResource {
    public String url;

    /**
     * cacheStatus ==1 表示命中缓存
     */
    public int cacheStatus;
    public String fcacheInfo;
    public int statusCode;
    public long dataSize;
    public boolean success;
    public long startTime;
    public long endTime;
    public Map<String, String> requestHeaders;
    public Map<String, String> responseHeaders;

    /**
     * Only a cacheStatus of exactly 1 counts as a hit; 0, 2 or any other value counts as a miss.
     */
    public boolean isCacheHit() {
        return this.cacheStatus == 1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.url).append("\n\n")
        .append("命中缓存: ").append(this.isCacheHit()).append("\n\n")
        .append("数据大小: ").append(StringUtils.formatSize(this.dataSize)).append("\n\n")
        .append("加载耗时: ").append(this.endTime - this.startTime).append("ms").append("\n\n");
        // The fcache section appears only for a cache hit with non-empty fcacheInfo, so a miss
        // never shows it even when fcacheInfo is set.
        if (this.isCacheHit() && !TextUtils.isEmpty(this.fcacheInfo)) {
            sb.append("fcache info: ").append("\n")
                    .append(this.fcacheInfo).append("\n\n");
        }
        // Each header map is serialized as a single JSON string beneath its label.
        sb.append("statusCode: ").append(this.statusCode).append("\n\n")
        .append("requestHeader: ").append("\n")
        .append(JSON.toJSONString(this.requestHeaders)).append("\n\n")
        .append("responseHeader: ").append("\n")
        .append(JSON.toJSONString(this.responseHeaders)).append("\n\n");
        return sb.toString();
    }
}
