/*
 * Describes one picture upload for the uploader: the file path, plus the business type and file
 * type it reports, and no meta info.
 */
package com.taobao.trip.commonbusiness.foam.upload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinoro.export.IUploaderTask;

import java.util.Map;

/**
 * 上传任务，压缩后filePath换成压缩文件的路径
 */
public class PhotoTask implements IUploaderTask {

    private String filePath;
    /**
     * 源文件路径，压缩后不变
     */
    private String key;
    /**
     * No setter exists, so every task reports ".jpg".
     */
    private String fileType = ".jpg";

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @NonNull
    @Override
    public String getFilePath() {
        return filePath;
    }

    @NonNull
    @Override
    public String getFileType() {
        return fileType;
    }

    @NonNull
    @Override
    public String getBizType() {
        return "alitrip";
    }

    @Nullable
    @Override
    public Map<String, String> getMetaInfo() {
        // Returns null, which the @Nullable annotation allows; no meta info is given.
        return null;
    }
}
