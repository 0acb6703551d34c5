/*
 * Carries one upload's file path, a fixed ".jpg" file type and a fixed "alitrip" business type to
 * the uploader through the IUploaderTask getters, with no meta info. The builder fills in the path
 * and cache key when it creates the task, and may later replace the path with a compressed copy on
 * its worker thread. Every method first checks the static $ipChange hook: when that hook is set,
 * the call goes to its ipc$dispatch and the local body is skipped.
 */
package com.taobao.trip.flutter.plugin.utils.foam.upload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.brinoro.export.IUploaderTask;

import java.util.Map;

public class PhotoTask implements IUploaderTask{
    public static transient volatile IpChange $ipChange;
    /**
     * filePath stays null until setFilePath runs; getFilePath is marked NonNull but returns it
     * unchanged.
     */
    private String filePath, cacheKey;
    private String fileType = ".jpg";

    static {
        ReportUtil.a(-1088846605);
        ReportUtil.a(671985108);
    }

    public void setFilePath(String filePath) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.filePath = filePath;
        } else {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, filePath});
        }
    }

    @NonNull
    @Override
    public String getFilePath(){
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? filePath : (String) ipChange.ipc$dispatch("getFilePath.()Ljava/lang/String;", new Object[]{this});
    }

    @NonNull
    @Override
    public String getFileType() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? fileType : (String) ipChange.ipc$dispatch("getFileType.()Ljava/lang/String;", new Object[]{this});
    }

    @NonNull
    @Override
    public final String getBizType() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? "alitrip" : (String) ipChange.ipc$dispatch("getBizType.()Ljava/lang/String;", new Object[]{this});
    }

    @Nullable
    @Override
    public Map<String, String> getMetaInfo() {
        IpChange ipChange = $ipChange;
        // Without the hook this is always null, so the upload carries no extra metadata.
        return (ipChange == null || !(ipChange instanceof IpChange)) ? null : (Map) ipChange.ipc$dispatch("getMetaInfo.()Ljava/util/Map;", new Object[]{this});
    }

    public void setCacheKey(String cacheKey) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            this.cacheKey = cacheKey;
        } else {
            ipChange.ipc$dispatch("b.(Ljava/lang/String;)V", new Object[]{this, cacheKey});
        }
    }
}
